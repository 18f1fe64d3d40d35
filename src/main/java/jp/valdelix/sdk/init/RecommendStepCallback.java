/*
 * Third step of the initialize chain: success starts Reward initialization with RewardStepCallback
 * as its listener, and an error reaches the caller prefixed "Recommend: " and clears
 * ValdelixInitializer.initializing.
 */
package jp.valdelix.sdk.init;

import jp.valdelix.sdk.common.AdError;
import jp.valdelix.sdk.common.cache.Logger;
import jp.valdelix.sdk.common.http.ResultListener;
import jp.valdelix.sdk.reward.RewardManager;

/**
 * Step 3：Valdelix Recommend初期化完了、Reward初期化開始
 */
final class RecommendStepCallback extends ResultListener {
	final ResultListener nextCallback;
	final ResultListener outerCallback;

	RecommendStepCallback(ResultListener nextCallback, ResultListener outerCallback) {
		this.nextCallback = nextCallback;
		this.outerCallback = outerCallback;
	}

	@Override
	public void onSuccess(Object result) {
		RewardManager rm = new RewardManager();
		rm.initialize(nextCallback);
	}

	@Override
	public void onError(Throwable e) {
		if(outerCallback != null) {
			outerCallback.onError(new AdError("Recommend: " + e.getMessage()));
		}

		// Cleared after the caller is told, so the caller's onError still runs while the flag is
		// set.
		ValdelixInitializer.initializing = false;
		Logger.debug("########## initialize failed (Recommend). ##########");
	}
}
