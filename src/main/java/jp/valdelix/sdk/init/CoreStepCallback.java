/*
 * First step of the initialize chain, run when NetworkCore.initializeCore reports back: success
 * starts analytics initialization with AnalysisStepCallback as its listener, and an error is
 * reported to the caller and ends the run.
 */
package jp.valdelix.sdk.init;

import jp.valdelix.sdk.analytics.AnalyticsManager2;
import jp.valdelix.sdk.common.AdError;
import jp.valdelix.sdk.common.cache.Logger;
import jp.valdelix.sdk.common.http.ResultListener;

/**
 * Step 1：Valdelix Core初期化完了、Analysis初期化開始
*/
final class CoreStepCallback extends ResultListener {
	final ResultListener nextCallback, outerCallback;

	CoreStepCallback(ResultListener nextCallback, ResultListener outerCallback) {
		this.nextCallback = nextCallback;
		this.outerCallback = outerCallback;
	}

	@Override
	public void onSuccess(Object result) {
		AnalyticsManager2 am = new AnalyticsManager2();
		am.initialize(nextCallback);
	}

	@Override
	public void onError(Throwable e) {
		if(outerCallback != null) {
			// Core failures are prefixed "Valdelix: " rather than with the class name.
			outerCallback.onError(new AdError("Valdelix: " + e.getMessage()));
		}

		// Without this reset the flag stays true and MutexInitTask.isReady blocks every later
		// initialize.
		ValdelixInitializer.initializing = false;
		Logger.debug("########## initialize failed (ValdelixCore). ##########");
	}
}
