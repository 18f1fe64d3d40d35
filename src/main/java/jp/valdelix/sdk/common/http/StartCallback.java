/*
 * Records the outcome of a login as the SDK type's logged-in flag, then forwards it to the
 * caller's listener when one is given.
 */
package jp.valdelix.sdk.common.http;

import jp.valdelix.sdk.common.AppInfo;
import jp.valdelix.sdk.common.cache.Logger;

final class StartCallback extends ResultListener {

	final SessionManager manager;
	final ResultListener callback;

	StartCallback(SessionManager manager, ResultListener callback) {
		this.manager = manager;
		this.callback = callback;
	}

	@Override
	public final void onSuccess(Object result) {
		Logger.log("########## session start successful. ##########");
		// The flag is set before the listener runs, so code in the listener sees the new state.
		AppInfo.setLoggedIn(manager.type, true);

		if (callback != null) {
			callback.onSuccess(result);
		}
	}

	@Override
	public final void onError(Throwable error) {
		Logger.log(error.getMessage());
		// The flag is cleared on any login error before the error is forwarded.
		AppInfo.setLoggedIn(manager.type, false);

		if (callback != null) {
			callback.onError(error);
		}
	}
}
