package jp.valdelix.sdk.common.http;

import jp.valdelix.sdk.common.MutexCallback;

/**
 * Runs checkLogin once the wait ends, whether it succeeded or timed out, and reports not ready
 * while a session is busy.
 */
final class LoginGate extends MutexCallback {

	final SessionManager manager;
	final ResultListener callback;

	LoginGate(SessionManager manager, ResultListener callback) {
		this.manager = manager;
		this.callback = callback;
	}

	@Override
	public final void onFinish(boolean success) {
		manager.checkLogin(callback);
	}

	@Override
	public final boolean isReady() {
		return !SessionManager.sessionBusy;
	}
}
