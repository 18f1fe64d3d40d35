/*
 * Serves the app list from MemoryCache when present, and otherwise fetches it over HTTP through
 * AppListResponseCallback, which caches it and forwards it. It is handed to RewardManager's
 * prepare as a listener, and its onSuccess starts the lookup; the result argument is ignored. The
 * downstream callback may be null, and it receives either the JSONArray list or the error.
 */
package jp.valdelix.sdk.reward;

import java.util.ArrayList;
import java.util.List;

import jp.valdelix.sdk.common.AnalysisCode;
import jp.valdelix.sdk.common.MemoryCache;
import jp.valdelix.sdk.common.cache.Logger;
import jp.valdelix.sdk.common.http.HttpRequester;
import jp.valdelix.sdk.common.http.RequestParams;
import jp.valdelix.sdk.common.http.ResultListener;

import org.json.JSONArray;

final class AppListRequest extends ResultListener {

	final RewardManager manager;
	final ResultListener callback;
	final String cacheKey;

	AppListRequest(final RewardManager manager, final ResultListener callback) {
		super();
		this.manager = manager;
		// The key is the SDK type's key plus "_R9", so each SDK type caches its own list.
		cacheKey = manager.sdkType.getKey() + "_R9";
		this.callback = callback;
	}

	@Override
	public final void onSuccess(final Object result) {

		// A cached list is returned without network access until MemoryCache drops it.
		final JSONArray appList = (JSONArray) MemoryCache.get(cacheKey);
		if (appList != null) {

			// 保持データ:get
			Logger.log("=== get Appli list (" + cacheKey + ") : cached");
			if (callback != null) {
				callback.onSuccess(appList);
			}

		} else {

			// 保持データ:無:Load

			final String url = AnalysisCode.REWARD_R9_APP_INSTALLED_APPLIID_INDEX.getUrl();
			Logger.log(">>> get Appli list (" + cacheKey + ")");

			final HttpRequester requester = manager.getRequester();
			final List params = new ArrayList();
			params.addAll(RequestParams.buildCommonParams(true));
			// The response callback holds this request so that it can read cacheKey and callback.
			requester.get(url, params, new AppListResponseCallback(this));
		}
	}

	@Override
	public final void onError(final Throwable error) {
		// An error reported to this listener is logged and forwarded, and no fetch is attempted.
		Logger.log(error);
		Logger.log("<<< get Appli list (" + cacheKey + ") : failed");

		if (callback != null) {
			callback.onError(error);
		}
	}

}
