/*
 * Handles the end of the SDK initialization check. isReady reports whether AppInfo is initialized,
 * and onFinish either starts a session for the core's sdk type with the given listener or fails
 * the open.
 */
package jp.valdelix.sdk.common.ad;

import jp.valdelix.sdk.common.AdError;
import jp.valdelix.sdk.common.MutexCallback;
import jp.valdelix.sdk.common.AppInfo;
import jp.valdelix.sdk.common.ErrorCode;
import jp.valdelix.sdk.common.cache.Logger;
import jp.valdelix.sdk.common.http.ResultListener;
import jp.valdelix.sdk.common.http.SessionManager;

final class InitCheckCallback extends MutexCallback {
	final ValdelixAdWebView core;
	final ResultListener callback;

	InitCheckCallback(ValdelixAdWebView core, ResultListener callback) {
		super();
		this.core = core;
		this.callback = callback;
	}

	@Override
	public final boolean isReady() {
		return AppInfo.isInitialized();
	}

	@Override
	public final void onFinish(boolean checked) {
		// When the check passed but the core was closed in the meantime, nothing starts and no
		// failure is reported.
		if (checked) {
			if (core.closed) {
				Logger.debug("ValdelixAdViewCore: already closed");
				return;
			}
			new SessionManager(core.sdkType).startSession(callback);
		} else {
			// If the SDK is not initialized, the open fails with VALDELIX_NEED_TO_INITIALIZE and
			// the view closes without a close callback.
			core.notifyOpenFailed(new AdError(ErrorCode.VALDELIX_NEED_TO_INITIALIZE));
			core.closeWithoutCallback();
		}
	}
}
