/*
 * Second step of the initialize chain: success starts Recommend initialization with the next
 * step's callback, and an error is reported to the caller and clears
 * ValdelixInitializer.initializing, ending the run.
 */
package jp.valdelix.sdk.init;

import jp.valdelix.sdk.common.AdError;
import jp.valdelix.sdk.common.cache.Logger;
import jp.valdelix.sdk.common.http.ResultListener;
import jp.valdelix.sdk.recommend.RecommendNetworkCore;

/**
 * Step 2：Valdelix Analysis初期化完了、Recommend初期化開始
 */
final class AnalysisStepCallback extends ResultListener {
	final ResultListener nextCallback;
	final ResultListener outerCallback;

	AnalysisStepCallback(ResultListener nextCallback, ResultListener outerCallback) {
		this.nextCallback = nextCallback;
		this.outerCallback = outerCallback;
	}

	@Override
	public void onSuccess(Object result) {
		RecommendNetworkCore rs = new RecommendNetworkCore();
		rs.initialize(nextCallback);
	}

	@Override
	public void onError(Throwable e) {
		if(outerCallback != null) {
			outerCallback.onError(new AdError("Analysis: " + e.getMessage()));
		}

		// Cleared even when outerCallback is null, so MutexInitTask.isReady lets a later
		// initialize start.
		ValdelixInitializer.initializing = false;
		Logger.debug("########## initialize failed (Analysis). ##########");
	}
}
