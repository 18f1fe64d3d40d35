/*
 * Decides whether initialization still needs install registration. On success it reads the
 * installed flag from the core's stored preferences and starts the SDK task with callback when the
 * flag is false. Otherwise initialization ends and completionCallback receives true. Errors go
 * only to completionCallback.
 */
package jp.valdelix.sdk.recommend;

import jp.valdelix.sdk.common.cache.Logger;
import jp.valdelix.sdk.common.http.ResultListener;

final class InitCheckCallback extends ResultListener {

    final RecommendNetworkCore core;

    final ResultListener callback;
    final ResultListener completionCallback;

    InitCheckCallback(RecommendNetworkCore core, ResultListener callback, ResultListener completionCallback) {
        this.core = core;
        this.callback = callback;
        this.completionCallback = completionCallback;
    }

    @Override
    public void onSuccess(Object object) {
        // A missing flag defaults to false, so a first run takes the runSdkTask path.
        if (core.store.getPreferences().getBoolean(RecommendConstants.getInstalledFlg(), false) == false) {
            core.runSdkTask(callback);
        } else {
            // 処理完了.
            Logger.debug("########## recommend initialize finished. ##########");
            if (completionCallback != null) {
                completionCallback.onSuccess(true);
            }
        }
    }

    @Override
    public void onError(Throwable error) {
        Logger.debug("### failed to get category_id/country_id.");
        if (completionCallback != null) {
            completionCallback.onError(error);
        }
    }

}
