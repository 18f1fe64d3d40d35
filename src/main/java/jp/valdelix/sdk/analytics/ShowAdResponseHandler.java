/*
 * Reads the server's JSON reply to the ad-impression post. It passes the full JSON to the listener
 * on success, and an error otherwise.
 */
package jp.valdelix.sdk.analytics;

import jp.valdelix.sdk.common.AdError;
import jp.valdelix.sdk.common.ErrorCode;
import jp.valdelix.sdk.common.cache.Logger;
import jp.valdelix.sdk.common.http.JsonCallback;
import jp.valdelix.sdk.common.http.ResultListener;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * API 呼び出し結果を受け取るハンドラ
 */
final class ShowAdResponseHandler extends JsonCallback {
	
	final AnalyticsManager2 manager;
	final ResultListener callback;
	
	ShowAdResponseHandler(final AnalyticsManager2 manager,
			final ResultListener callback) {
		super();
		this.manager = manager;
		this.callback = callback;
	}
	
    @Override
    protected final void onError (Throwable err, JSONObject body) {
		// Logs the response body when there is one; otherwise it logs null.
		Logger.log("########## Error : showOwnAd Error. ##########");
		Logger.log(body == null ? null : body.toString());
		Logger.logException(err);
		if (callback != null) {
			callback.onError(err);
		}
    }
    
    @Override
    protected final void onSuccess (JSONObject result) {
    	try {
        	// Unlike SendActionResponseHandler, only error_code is checked here, not status. A
        	// missing error_code throws JSONException and is handled in the catch.
        	if ("100000000".equals(result.getString("error_code"))) {
        		if (callback != null) {
        			// The listener gets the whole response object, not null.
        			callback.onSuccess(result);
        		}
    			Logger.log(result.toString(4));
        	} else {
        		// エラーコードが帰ってきたら失敗
        		if (callback != null) {
        			// Any other error_code becomes an AdError with the unexpected-error code, so
        			// the actual code value is lost.
        			callback.onError(new AdError(ErrorCode.VALDELIX_UNEXPECTED_ERROR));
        		}
    			Logger.log(result.toString(4));
        	}
    	} catch (JSONException e) {
    		// JSON解析エラー
        	Logger.logException(e);
        	if (callback != null) {
        		callback.onError(e);
        	}
    	}
    }
    
}
