/*
 * Last step of the initialize chain: success marks the app initialized, hands the UDID to the
 * caller, clears ValdelixInitializer.initializing and then starts the background services, and an
 * error reaches the caller prefixed "Reward: ".
 */
package jp.valdelix.sdk.init;

import jp.valdelix.sdk.common.AdError;
import jp.valdelix.sdk.common.AppInfo;
import jp.valdelix.sdk.common.cache.Logger;
import jp.valdelix.sdk.common.http.ResultListener;

/**
 * Step 4 (Final)：Valdelix Reward初期化完了
 */
final class RewardStepCallback extends ResultListener {
	final ResultListener outerCallback;

	RewardStepCallback(ResultListener outerCallback) {
		this.outerCallback = outerCallback;
	}

	@Override
	public void onSuccess(Object result) {
		AppInfo.markInitialized();
		if(outerCallback != null) {
			outerCallback.onSuccess(AppInfo.getUdid());
		}

		// Cleared only after the caller's onSuccess returns, and before startServices runs.
		ValdelixInitializer.initializing = false;
		Logger.debug("########## initialize finished. ##########");

		// Start various services
		ValdelixInitializer.startServices();
	}

	@Override
	public void onError(Throwable e) {
		if(outerCallback != null) {
			outerCallback.onError(new AdError("Reward: " + e.getMessage()));
		}

		ValdelixInitializer.initializing = false;
		Logger.debug("########## initialize failed (Reward). ##########");
	}
}
