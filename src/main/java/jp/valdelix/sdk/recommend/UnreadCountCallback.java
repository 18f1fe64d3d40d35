/*
 * Reads the reply of the read-check request sent by LoginCheckCallback and hands its integer
 * "unread_count" to callback, as ValdelixRecommend.fetchStatus describes.
 */
package jp.valdelix.sdk.recommend;

import org.json.JSONException;
import org.json.JSONObject;

import jp.valdelix.sdk.common.http.JsonCallback;
import jp.valdelix.sdk.common.http.ResultListener;

final class UnreadCountCallback extends JsonCallback {
	final RecommendNetworkCore core;
	final ResultListener callback;

	UnreadCountCallback(RecommendNetworkCore core, ResultListener callback) {
		this.core = core;
		this.callback = callback;
	}

	@Override
	protected void onError(Throwable e, JSONObject data) {
		if(callback != null) {
			callback.onError(e);
		}
	}

	@Override
	protected void onSuccess(JSONObject json) {
		try {
			// A missing or non-numeric unread_count throws JSONException, which is sent to onError
			// instead.
			int count = json.getInt("unread_count");
			if(callback != null) {
				callback.onSuccess(count);
			}
		}
		catch(JSONException e) {
			if(callback != null) {
				callback.onError(e);
			}
		}
	}
}
