/*
 * Decides what happens after a session check. A Boolean true result marks the SDK type as logged
 * in and passes the result on. Any other result marks it logged out and starts a login whose
 * outcome goes to loginCallback. Check errors are forwarded without changing the logged-in flag.
 */
package jp.valdelix.sdk.common.http;

import jp.valdelix.sdk.common.AppInfo;
import jp.valdelix.sdk.common.cache.Logger;

final class CheckCallback extends ResultListener {
	final SessionManager manager;
	final ResultListener callback;
	final ResultListener loginCallback;

	CheckCallback(SessionManager manager, ResultListener callback,
			ResultListener loginCallback) {
		this.manager = manager;
		this.callback = callback;
		this.loginCallback = loginCallback;
	}

	@Override
	public final void onSuccess(Object result) {
		// A null, a non-Boolean or false all take the login path, for example the false that
		// checkLogin reports when no local login is recorded.
		if (!(result instanceof Boolean) || !(Boolean) result) {
			Logger.log("########## no session found. create new session ##########");
			AppInfo.setLoggedIn(manager.type, false);
			// callback is not called on this path; the outcome reaches it only through
			// loginCallback.
			manager.login(loginCallback);
		} else {
			Logger.log("########## session already started. ##########");
			AppInfo.setLoggedIn(manager.type, true);

			if (callback != null) {
				callback.onSuccess(result);
			}
		}
	}

	@Override
	public final void onError(Throwable error) {

		Logger.log("########## session check failed. ##########");

		// The logged-in flag is left as it was when the check itself fails.
		if (callback != null) {
			callback.onError(error);
		}

	}

}
