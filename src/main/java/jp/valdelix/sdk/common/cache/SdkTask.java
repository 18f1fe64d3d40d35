/*
 * Answers at once, on the calling thread, through the callback; no request is made.
 */
package jp.valdelix.sdk.common.cache;

import jp.valdelix.sdk.common.SdkType;
import jp.valdelix.sdk.common.http.ResultListener;

/**
 * Looks up the ad id for an SDK part's install registration: the callback gets {ad id, "1" when
 * ad tracking is limited else "0"}.
 */
public final class SdkTask {
	public SdkTask(SdkType sdkType) {
	}

	public final void run(ResultListener callback) {
		AdTrackingChecker.startCheck();
		// The id is null when startCheck found no context; isLimited is always false, so the flag
		// is always "0".
		callback.onSuccess(new String[] {AdTrackingChecker.getAdId(), AdTrackingChecker.isLimited() ? "1" : "0"});
	}
}
