/*
 * Turns a registration JSON reply into a plain result. callback receives true only when status is
 * true and error_code equals the expected code string; every other reply gives an unexpected-error
 * AdError.
 */
package jp.valdelix.sdk.recommend;

import org.json.JSONException;
import org.json.JSONObject;

import jp.valdelix.sdk.common.AdError;
import jp.valdelix.sdk.common.ErrorCode;
import jp.valdelix.sdk.common.http.JsonCallback;
import jp.valdelix.sdk.common.http.ResultListener;

final class RegistResponseCallback extends JsonCallback {

    final RecommendNetworkCore core;
    final ResultListener callback;

    RegistResponseCallback(RecommendNetworkCore core, ResultListener callback) {
        this.core = core;
        this.callback = callback;
    }

    @Override
    protected void onSuccess(JSONObject result) {
        try {
            // A missing or mistyped status or error_code key throws JSONException, which is passed
            // to callback as the error rather than mapped to the unexpected-error code.
            if (result.getBoolean("status") && "100000000".equals(result.getString("error_code"))) {
                if (callback != null) {
                    callback.onSuccess(true);
                }
            } else {
                if (callback != null) {
                    callback.onError(new AdError(ErrorCode.VALDELIX_UNEXPECTED_ERROR));
                }
            }
        } catch (JSONException e) {
            if (callback != null) {
                callback.onError(e);
            }
        }
    }

    @Override
    protected void onError(Throwable error, JSONObject result) {
        if (callback != null) {
            callback.onError(error);
        }
    }

}
