/*
 * Login step gated by the shared flag SessionManager.sessionBusy. isReady reports whether a login
 * may start. onFinish picks the endpoint from the SdkType, raises the flag and sends the request
 * through HttpRequester, with parameters from SessionManager.buildParams. The flag is shared by
 * every login, so the response handling must lower it, as LoginResponseCallback does in both
 * outcomes; otherwise isReady stays false for every later LoginRequest.
 */
package jp.valdelix.sdk.common.http;

import jp.valdelix.sdk.common.AdError;
import jp.valdelix.sdk.common.MutexCallback;
import jp.valdelix.sdk.common.AnalysisCode;
import jp.valdelix.sdk.common.AppInfo;
import jp.valdelix.sdk.common.ErrorCode;
import jp.valdelix.sdk.common.SdkType;

/**
 * Waits until no other login is running, then marks the session busy and sends the login (GET
 * LA1 for recommend, RA1 for reward) with the session parameters; the answer goes to callback.
 * Errors before the request go to listener.
 */
final class LoginRequest extends MutexCallback {
	/**
	 * Only SDK_REWARD and SDK_RECOMMEND have a login URL; any other type reaches the "SDK type
	 * mismatch" error.
	 */
	final SdkType type;
	final ResultListener listener;
	final JsonCallback callback;

	LoginRequest(SessionManager manager, SdkType type, ResultListener listener, JsonCallback callback) {
		this.type = type;
		this.listener = listener;
		this.callback = callback;
	}

	@Override
	public boolean isReady() {
		return !SessionManager.sessionBusy;
	}

	@Override
	public void onFinish(boolean success) {
		String url = null;
		if (type == SdkType.SDK_REWARD) {
			url = AnalysisCode.REWARD_RA1_LOGIN.getUrl();
		} else if (type == SdkType.SDK_RECOMMEND) {
			url = AnalysisCode.RECOMMEND_LA1_LOGIN.getUrl();
		}
		// A failed wait (success false) reports the unexpected error even when a URL was found; a
		// null listener drops the error silently.
		if (!success || url == null) {
			if (listener != null) {
				listener.onError(new AdError(success ? "SDK type mismatch" : ErrorCode.VALDELIX_UNEXPECTED_ERROR.getMessage()));
			}
			return;
		}
		// The flag is raised before the request is sent, so no other waiting login passes isReady
		// while this one is in flight.
		SessionManager.sessionBusy = true;
		HttpRequester.create(type).get(url, SessionManager.buildParams(type, AppInfo.getUdid(), AppInfo.getUserId(), null), callback);
	}
}
