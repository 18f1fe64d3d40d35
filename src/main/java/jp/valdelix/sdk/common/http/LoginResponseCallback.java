/*
 * Handles the reply to the login request, whichever way it ends. It lowers
 * SessionManager.sessionBusy first, then reports to an optional listener; manager is used only for
 * its type in the log line.
 */
package jp.valdelix.sdk.common.http;

import org.json.JSONObject;

import jp.valdelix.sdk.common.AdError;
import jp.valdelix.sdk.common.AppInfo;
import jp.valdelix.sdk.common.ErrorCode;
import jp.valdelix.sdk.common.cache.Logger;

/**
 * Answer of the login (LA1/RA1). It ends the busy session; success (status true and error_code
 * "100000000") keeps the category_id it carries and gives the listener true, anything else is a
 * login error.
 */
final class LoginResponseCallback extends JsonCallback {
	final SessionManager manager;
	final ResultListener listener;

	LoginResponseCallback(SessionManager manager, ResultListener listener) {
		this.manager = manager;
		this.listener = listener;
	}

	@Override
	protected void onSuccess(JSONObject json) {
		// The flag is cleared before the reply is checked, so a rejected login still lets the next
		// login become ready.
		SessionManager.sessionBusy = false;
		if (json.optBoolean("status") && "100000000".equals(json.optString("error_code"))) {
			// category_id is written only when the key is present; a reply without it keeps the
			// value stored earlier.
			if (json.has("category_id")) {
				AppInfo.setCategoryId(json.optString("category_id"));
			}
			Logger.log("########## login successful (" + manager.type + ") ##########");
			if (listener != null) {
				listener.onSuccess(true);
			}
		} else if (listener != null) {
			listener.onError(new AdError(ErrorCode.VALDELIX_AUTH_LOGIN_ERROR));
		}
	}

	@Override
	protected void onError(Throwable e, JSONObject json) {
		// A transport or parse failure also clears the flag and passes the original Throwable on
		// unchanged.
		SessionManager.sessionBusy = false;
		if (listener != null) {
			listener.onError(e);
		}
	}
}
