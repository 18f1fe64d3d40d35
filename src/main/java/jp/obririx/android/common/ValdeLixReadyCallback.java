package jp.obririx.android.common;

import jp.valdelix.sdk.common.http.j;

final class ValdeLixReadyCallback extends j {
	final ValdeLix appLink;

	ValdeLixReadyCallback(ValdeLix appLink) {
		this.appLink = appLink;
	}

	@Override
	public void a(Object o) {
		if (o instanceof Integer) {
			switch ((int) ((Integer) o)) {
			case 1:
				// The unread count is requested only after listReady is set. A non-Integer result
				// changes nothing.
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
	public void a(Throwable error) {
		this.appLink.listReady = false;
	}
}
