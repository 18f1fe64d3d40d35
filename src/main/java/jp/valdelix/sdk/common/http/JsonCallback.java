/*
 * Parses a text response as JSON and delivers it to onSuccess or onError. It uses the
 * ResponseCallback message path, so delivery happens on the looper thread that created the
 * callback when there is one. Error messages carry the exception and, when the text parsed, the
 * JSON too. Start and finish hooks are sealed as empty.
 */
package jp.valdelix.sdk.common.http;

import android.os.Message;

import jp.valdelix.sdk.common.AdError;
import jp.valdelix.sdk.common.cache.Logger;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class JsonCallback extends ResponseCallback {

	/**
	 * The bad text is logged before the exception is rethrown to onText.
	 */
	private static JSONObject parseJson(String json) throws JSONException {
		try {
			return new JSONObject(json);
		} catch (JSONException e) {
			Logger.logException(e);
			Logger.log("### json parse error. response=" + json + "###");
			throw e;
		}
	}

	/**
	 * Final and empty, so subclasses cannot hook start or finish.
	 */
	@Override
	protected final void onStart() {
	}

	@Override
	protected final void onFinish() {
	}

	@Override
	protected final void dispatchMessage(Message msg) {
		// ON_BYTES is not handled here, so byte messages fall to default and become an
		// unknown-message error.
		switch (msg.what) {
		case ResponseCallback.ON_TEXT:
			try {
				// An exception thrown by onSuccess is routed to onError with no JSON.
				onSuccess((JSONObject) msg.obj);
			} catch (Exception e) {
				onError(e, null);
			}
			break;

		case ResponseCallback.ON_ERROR:
			try {
				Object[] objs = (Object[]) msg.obj;
				// The payload is Object[]{throwable, json-or-null}, as built by onText and
				// ResponseCallback.onError.
				onError((Throwable) objs[0], objs[1] != null ? (JSONObject) objs[1] : null);
			} catch (Exception e) {
				onError(new AdError("unknown message code"), null);
			}
			break;

		default:
			onError(new AdError("unknown message code"), null);
		}
	}

	@Override
	protected final void onText(String text) {
			// Parsing happens on the worker thread, so only the parsed object is posted.
			try {
				post(obtainMessage(ResponseCallback.ON_TEXT, parseJson(text)));
			} catch (Exception e) {
				// If parsing or posting failed, the text is parsed again so the error can carry
				// the JSON when it is valid. If that parse fails as well, the error carries only
				// the newer exception.
				try {
					post(obtainMessage(ResponseCallback.ON_ERROR, new Object[] {e, parseJson(text)}));
				} catch (Exception e1) {
					post(obtainMessage(ResponseCallback.ON_ERROR, new Object[] {e1, null}));
				} 
			}
	}

	protected abstract void onSuccess(JSONObject json);

	protected abstract void onError(Throwable e, JSONObject json);

}
