package jp.valdelix.sdk.recommend;

import jp.valdelix.sdk.common.cache.Logger;
import jp.valdelix.sdk.common.http.ResultListener;

/**
 * On success, loads the template list for callback. Upstream errors are passed on to callback;
 * load exceptions are only logged here.
 */
final class ExecuteCallback extends ResultListener {

    final RecommendNetworkCore core;

    final ResultListener callback;

    ExecuteCallback(RecommendNetworkCore core, ResultListener callback) {
        this.core = core;
        this.callback = callback;
    }

    @Override
    public void onSuccess(Object object) {
        try {
            core.loadTemplateList(callback);
        } catch (Exception e) {
            Logger.error(e);
        }
    }

    @Override
    public void onError(Throwable error) {
        callback.onError(error);
    }

}
