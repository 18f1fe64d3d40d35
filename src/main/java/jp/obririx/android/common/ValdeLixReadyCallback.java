/*
 * Sets listReady from the result. An Integer 1 marks the list ready and then requests the unread
 * count; any other Integer or an error clears the flag.
 */
package jp.obririx.android.common;

import jp.valdelix.sdk.common.http.ResultListener;

final class ValdeLixReadyCallback extends ResultListener {
	final ValdeLix appLink;

	ValdeLixReadyCallback(ValdeLix appLink) {
		this.appLink = appLink;
	}

	@Override
	public void onSuccess(Object o) {
		// A non-Integer success, including null, changes nothing and fetches no count.
		if (o instanceof Integer) {
			switch ((Integer) o) {
			case 1:
				this.appLink.listReady = true;
				this.appLink.getUnReadCount();
				break;
			default:
				this.appLink.listReady = false;
				break;
			}
		}
	}

	@Override
	public void onError(Throwable error) {
		this.appLink.listReady = false;
	}
}
