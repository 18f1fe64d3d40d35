/*
 * The label tells the reports apart in the log: a success prints the label and the JSON text at
 * debug level, and a failure prints the exception as a warning.
 */
package jp.valdelix.sdk.common.http;

import org.json.JSONObject;

import jp.valdelix.sdk.common.cache.Logger;

/**
 * For reports whose answer is only logged, under the given label.
 */
public final class LogCallback extends JsonCallback {
	private final String label;

	public LogCallback(String label) {
		this.label = label;
	}

	@Override
	protected void onSuccess(JSONObject json) {
		Logger.log("### " + label + ": " + json);
	}

	@Override
	protected void onError(Throwable e, JSONObject json) {
		Logger.logException(e);
	}
}
