/*
 * Sets bannerReady on the given ValdeLix object: true only for an Integer result of 1, false for
 * any other Integer or for an error.
 */
package jp.obririx.android.common;

import jp.valdelix.sdk.common.http.ResultListener;

/**
 * 
 * result callback
 */
final class ValdeLixFlagCallback extends ResultListener {
	final ValdeLix appLink;

	ValdeLixFlagCallback(ValdeLix appLink) {
		this.appLink = appLink;
	}

	@Override
	public void onSuccess(Object o) {
		// A non-Integer success, including null, leaves bannerReady unchanged.
		if (o instanceof Integer) {
			switch ((Integer) o) {
			case 1:
				this.appLink.bannerReady = true;
				break;
			default:
				this.appLink.bannerReady = false;
				break;
			}
		}
	}

	@Override
	public void onError(Throwable error) {
		this.appLink.bannerReady = false;
	}
}
