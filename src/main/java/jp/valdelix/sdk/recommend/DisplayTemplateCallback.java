/*
 * Second step after a login check. On Boolean true it requests the display template URL with the
 * common parameters, and DisplayTemplateResultCallback parses the reply into successCallback. Any
 * other result becomes a "Login failed" error for errorCallback, which also receives errors from
 * the previous step.
 */
package jp.valdelix.sdk.recommend;

import java.util.ArrayList;
import java.util.List;

import jp.valdelix.sdk.common.AdError;
import jp.valdelix.sdk.common.AnalysisCode;
import jp.valdelix.sdk.common.http.HttpRequester;
import jp.valdelix.sdk.common.http.RequestParams;
import jp.valdelix.sdk.common.http.ResultListener;

final class DisplayTemplateCallback extends ResultListener {

    final RecommendNetworkCore core;

    final ResultListener successCallback;
    final ResultListener errorCallback;

    DisplayTemplateCallback(RecommendNetworkCore core, ResultListener successCallback, ResultListener errorCallback) {
        this.core = core;
        this.successCallback = successCallback;
        this.errorCallback = errorCallback;
    }

    @Override
    public void onSuccess(Object object) {
        if (object instanceof Boolean && ((Boolean) object).booleanValue() == true) {
            HttpRequester requester = core.getRequester();
            List parameters = new ArrayList();
            parameters.addAll(RequestParams.buildCommonParams(true));
            // The result callback keeps a reference to this object, so it can reach both
            // successCallback and errorCallback once the request completes.
            requester.get(AnalysisCode.RECOMMEND_L15_APP_GET_DISP_TEMPLATE.getUrl(), parameters,
                    new DisplayTemplateResultCallback(this));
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
