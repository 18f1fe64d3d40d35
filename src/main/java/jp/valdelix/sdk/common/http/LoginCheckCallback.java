/*
 * Turns the login check's answer into a boolean for the listener; transport errors go to the
 * listener's onError instead.
 */
package jp.valdelix.sdk.common.http;

import org.json.JSONObject;

/**
 * Answer of the login check (LA2/RA3): the listener gets true when the session is still valid
 * (status true and error_code "100000000"), else false.
 */
final class LoginCheckCallback extends JsonCallback {
	final ResultListener listener;

	LoginCheckCallback(SessionManager manager, ResultListener listener) {
		this.listener = listener;
	}

	@Override
	protected void onSuccess(JSONObject json) {
		if (listener != null) {
			// A missing status or error_code gives false. For example,
			// {"status":true,"error_code":"100000000"} gives true, and any other code gives false.
			listener.onSuccess(json.optBoolean("status") && "100000000".equals(json.optString("error_code")));
		}
	}

	@Override
	protected void onError(Throwable e, JSONObject json) {
		if (listener != null) {
			listener.onError(e);
		}
	}
}
