/*
 * isReady reports whether AdTrackingChecker already holds an ad id. onFinish(true) starts the
 * session of a new SessionManager for sdkType with loginListener, and onFinish(false) sends a
 * VALDELIX_AD_TRACKING_LIMITED AdError to errorListener.
 */
package jp.valdelix.sdk.common;

import jp.valdelix.sdk.common.cache.AdTrackingChecker;
import jp.valdelix.sdk.common.http.ResultListener;
import jp.valdelix.sdk.common.http.SessionManager;

/**
 * Waits for the ad id, then starts the session of the given SDK part with loginListener; without
 * an ad id the error goes to errorListener.
 */
public final class AdIdHandler extends MutexCallback {
	final SdkType sdkType;
	final ResultListener loginListener;
	final ResultListener errorListener;

	public AdIdHandler(BaseManager manager, SdkType sdkType, ResultListener loginListener, ResultListener errorListener) {
		this.sdkType = sdkType;
		this.loginListener = loginListener;
		this.errorListener = errorListener;
	}

	@Override
	public boolean isReady() {
		return AdTrackingChecker.getAdId() != null;
	}

	@Override
	public void onFinish(boolean success) {
		// With no errorListener, onFinish(false) does nothing.
		if (success) {
			new SessionManager(sdkType).startSession(loginListener);
		} else if (errorListener != null) {
			errorListener.onError(new AdError(ErrorCode.VALDELIX_AD_TRACKING_LIMITED));
		}
	}
}
