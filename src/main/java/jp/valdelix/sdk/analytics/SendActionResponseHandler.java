/*
 * Reads the server's JSON reply to an action post and reports the outcome to the callback held by
 * the ActionRequestCallback that created this handler.
 */
package jp.valdelix.sdk.analytics;

import jp.valdelix.sdk.common.AdError;
import jp.valdelix.sdk.common.ErrorCode;
import jp.valdelix.sdk.common.cache.Logger;
import jp.valdelix.sdk.common.http.JsonCallback;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * アクションレスポンスのハンドリング
 */
final class SendActionResponseHandler extends JsonCallback {
	
	final ActionRequestCallback parent;
	
	SendActionResponseHandler(final ActionRequestCallback parent) {
		super();
		this.parent = parent;
	}
	
    @Override
    protected final void onError (Throwable err, JSONObject body) {
    	// エラーログ
    	Logger.logException(err);
    	// The callback is optional, since setUserId passes none, so it is checked for null before
    	// each call.
    	if (parent.callback != null) {
    		parent.callback.onError(err);
    	}
    }
    
    @Override
    protected final void onSuccess (JSONObject result) {

    	try {
        	// Both conditions must hold: status must be true and error_code must equal
        	// "100000000". A missing key or wrong type throws JSONException, which goes to the
        	// catch below rather than the else branch.
        	if (result.getBoolean("status")
        			&& "100000000".equals(result.getString("error_code"))) {
        		
        		if (parent.callback != null) {
        			// Success is reported with null, so callers get no data from the reply.
        			parent.callback.onSuccess(null);
        		}
        	} else {
        		// 成功以外
        		if (parent.callback != null) {
        			// Any other status or code is reported as VALDELIX_UNEXPECTED_ERROR.
        			parent.callback.onError(new AdError(ErrorCode.VALDELIX_UNEXPECTED_ERROR));
        		}
        	}

    	} catch (JSONException e) {
    		// JSON解析エラー
        	Logger.logException(e);
        	// A parse failure is passed on as the JSONException itself, not wrapped in an AdError.
        	if (parent.callback != null) {
        		parent.callback.onError(e);
        	}
    	}
    	
    }
    
}
