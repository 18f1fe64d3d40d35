/*
 * Handles the JSON reply of the ad list request made in RecommendNetworkCore.loadAdList: a reply
 * is parsed by AdManager2 into successCallback, while errors go to failureCallback, which there is
 * the listener that the ForwardCallback wraps.
 */
package jp.valdelix.sdk.recommend;

import org.json.JSONObject;

import jp.valdelix.sdk.common.ad.AdManager2;
import jp.valdelix.sdk.common.http.JsonCallback;
import jp.valdelix.sdk.common.http.ResultListener;

final class AdListCallback extends JsonCallback {
	final RecommendNetworkCore core;
	final ResultListener successCallback, failureCallback;

	AdListCallback(RecommendNetworkCore core, ResultListener successCallback, ResultListener failureCallback) {
		this.core = core;
		this.successCallback = successCallback;
		this.failureCallback = failureCallback;
	}

	/**
	 * The data argument is dropped; only the cause is passed on.
	 */
	@Override
	protected void onError(Throwable e, JSONObject data) {
		if(failureCallback != null) {
			failureCallback.onError(e);
		}
	}

	@Override
	protected void onSuccess(JSONObject json) {
		AdManager2.parseAdListResponse(json, successCallback);
	}
}
