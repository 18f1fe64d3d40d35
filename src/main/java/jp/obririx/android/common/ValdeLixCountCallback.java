/*
 * Result listener that stores an Integer success result as the unread count on the given ValdeLix
 * object. A non-Integer result, including null, or any error sets the count to 0.
 */
package jp.obririx.android.common;

import jp.valdelix.sdk.common.http.ResultListener;

/**
 * 
 *         result callback
 */
final class ValdeLixCountCallback extends ResultListener {
	final ValdeLix appLink;

	ValdeLixCountCallback(ValdeLix appLink) {
		this.appLink = appLink;
	}

	@Override
	public void onSuccess(Object o) {
		if (o instanceof Integer) {
			this.appLink.unReadCount = (Integer) o;
		}else{
			this.appLink.unReadCount = 0;
		}
	}
	
	@Override
	public void onError(Throwable error) {
		this.appLink.unReadCount = 0;
	}
}
