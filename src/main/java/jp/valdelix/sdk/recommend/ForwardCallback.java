/*
 * Passes success and error straight to the wrapped callback, dropping them when it is null;
 * loadAdList wraps its listener with it, so cached and fetched ad lists reach the same place.
 */
package jp.valdelix.sdk.recommend;

import jp.valdelix.sdk.common.http.ResultListener;

final class ForwardCallback extends ResultListener {
	final RecommendNetworkCore core;
	final ResultListener callback;

	ForwardCallback(RecommendNetworkCore core, ResultListener callback) {
		this.core = core;
		this.callback = callback;
	}

	@Override
	public void onSuccess(Object result) {
		if(callback != null) {
			callback.onSuccess(result);
		}
	}

	@Override
	public void onError(Throwable e) {
		if(callback != null) {
			callback.onError(e);
		}
	}
}
