/*
 * Last step of the ad-impression chain. When login reports Boolean true, it posts the prepared
 * parameters to the AN2 list-registration URL, and responseHandler handles the reply. Any other
 * login result, or a login error, goes to the caller's listener.
 */
package jp.valdelix.sdk.analytics;

import java.util.List;

import jp.valdelix.sdk.common.AdError;
import jp.valdelix.sdk.common.AnalysisCode;
import jp.valdelix.sdk.common.SdkType;
import jp.valdelix.sdk.common.http.HttpRequester;
import jp.valdelix.sdk.common.http.JsonCallback;
import jp.valdelix.sdk.common.http.ResultListener;

/**
 * ログイン処理の完了時のコールバック
 */
final class ShowAdLoginCallback extends ResultListener {
	
	final AnalyticsManager2 manager;
	final SdkType sdkType;
	/**
	 * This raw list is the parameter list built in AnalyticsManager2.registerAdImpression. It is
	 * sent as is.
	 */
	final List params;
	final JsonCallback responseHandler;
	final ResultListener callback;
	
	ShowAdLoginCallback(final AnalyticsManager2 manager,
			final SdkType sdkType,
			final List params,
			final JsonCallback responseHandler,
			final ResultListener callback) {
		super();
		this.manager = manager;
	    this.sdkType = sdkType;
		this.params = params;
		this.responseHandler = responseHandler;
		this.callback = callback;
	}
	
    @Override
    public final void onSuccess(Object result)  {
    	// Only a Boolean true counts. A null, a false or a non-Boolean result falls to the "Login
    	// failed" error.
    	if (result instanceof Boolean && (Boolean) result) {
    		// ログイン成功
    		HttpRequester
    		.create(sdkType)
    		.post(AnalysisCode.ANALYSIS_AN2_LIST_REGIST.getUrl(), params, responseHandler);
    	} else {
    		if (callback != null) {
    			callback.onError(new AdError("Login failed"));
    		}
    	}
    }

    @Override
    public final void onError(Throwable error) {
		if (callback != null) {
			callback.onError(error);
		}
    }
}
