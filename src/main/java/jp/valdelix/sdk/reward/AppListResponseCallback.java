/*
 * Handles the HTTP response for the app list. On success it takes the "list" array, caches it
 * under the request's key and passes it to the request's callback. A request failure, or a missing
 * or non-array "list", is logged and reported to that callback as an error.
 */
package jp.valdelix.sdk.reward;

import jp.valdelix.sdk.common.MemoryCache;
import jp.valdelix.sdk.common.cache.Logger;
import jp.valdelix.sdk.common.http.JsonCallback;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class AppListResponseCallback extends JsonCallback {

	final AppListRequest request;

	AppListResponseCallback(final AppListRequest request) {
		super();
		this.request = request;
	}

	@Override
	protected final void onError(Throwable e, JSONObject json) {
		// リクエスト失敗
		Logger.log(e);
		Logger.log("<<< get Appli list (" + request.cacheKey + ") : failed");

		if (request.callback != null) {
			request.callback.onError(e);
		}

	}

	@Override
	protected final void onSuccess(JSONObject json) {

		try {
			final JSONArray list = json.getJSONArray("list");
			Logger.log("<<< get Appli list (" + request.cacheKey + ")");

			// 取得結果をキャッシュに保持する
			MemoryCache.put(request.cacheKey, list);

			if (request.callback != null) {
				request.callback.onSuccess(list);
			}
		} catch (JSONException e) {
			Logger.log(e);
			Logger.log("<<< get Appli list (" + request.cacheKey + ") : failed");

			if (request.callback != null) {
				request.callback.onError(e);
			}
		}


	}

}
