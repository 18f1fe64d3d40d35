/*
 * Continues after a login step. When that step reports Boolean true, it sends a GET to the display
 * app-data URL with the common parameters and hands the JSON reply straight to listener. A false
 * or non-Boolean result becomes a "Login failed" error, and upstream errors are forwarded; both go
 * only to errorCallback, and only when it is set.
 */
package jp.valdelix.sdk.recommend;

import java.util.ArrayList;
import java.util.List;

import jp.valdelix.sdk.common.AdError;
import jp.valdelix.sdk.common.AnalysisCode;
import jp.valdelix.sdk.common.http.HttpRequester;
import jp.valdelix.sdk.common.http.RequestParams;
import jp.valdelix.sdk.common.http.JsonCallback;
import jp.valdelix.sdk.common.http.ResultListener;

final class AppDataListCallback extends ResultListener {

    final RecommendNetworkCore core;

    final JsonCallback listener;
    final ResultListener errorCallback;

    AppDataListCallback(RecommendNetworkCore core, JsonCallback listener, ResultListener errorCallback) {
        this.core = core;
        this.listener = listener;
        this.errorCallback = errorCallback;
    }

    @Override
    public void onSuccess(Object object) {
        // A null object fails the instanceof test, so it is handled the same way as a failed
        // login.
        if (object instanceof Boolean && ((Boolean) object).booleanValue() == true) {
            HttpRequester requester = core.getRequester();
            List parameters = new ArrayList();
            parameters.addAll(RequestParams.buildCommonParams(true));
            requester.get(AnalysisCode.RECOMMEND_L14_APP_DATA_FOR_DISPLAY.getUrl(), parameters, listener);
        } else if (errorCallback != null) {
            errorCallback.onError(new AdError("Login failed"));
        }
    }

    @Override
    public void onError(Throwable error) {
        if (errorCallback != null) {
            errorCallback.onError(error);
        }
    }

}
