/*
 * ResultListener that wraps another one for a manager. A success is logged with the manager's
 * sdkType and the result, and an error is logged; both are forwarded when a callback was given, so
 * a null callback means logging only.
 */
package jp.valdelix.sdk.common;

import jp.valdelix.sdk.common.cache.Logger;
import jp.valdelix.sdk.common.http.ResultListener;

/**
 * Session result of a manager's request: logs it and passes it on to the callback.
 */
public final class LoginHandler extends ResultListener {
	final BaseManager manager;
	final ResultListener callback;

	public LoginHandler(BaseManager manager, ResultListener callback) {
		this.manager = manager;
		this.callback = callback;
	}

	@Override
	public void onSuccess(Object result) {
		Logger.debug("##### " + manager.sdkType + " session: " + result);
		if (callback != null) {
			callback.onSuccess(result);
		}
	}

	@Override
	public void onError(Throwable error) {
		Logger.error(error);
		if (callback != null) {
			callback.onError(error);
		}
	}
}
