/*
 * Completes install registration. On success it runs a click tracker for the core's context,
 * stores the installed flag as true and reports true to the parent's callback. Errors go to that
 * callback unchanged.
 */
package jp.valdelix.sdk.recommend;

import jp.valdelix.sdk.common.cache.ClickTracker;
import jp.valdelix.sdk.common.cache.Logger;
import jp.valdelix.sdk.common.http.ResultListener;

final class PostInstallCallback extends ResultListener {

    final InstallRegistCallback parent;

    PostInstallCallback(InstallRegistCallback parent) {
        this.parent = parent;
    }

    @Override
    public void onSuccess(Object object) {
        new ClickTracker(parent.core.context).execute();
        Logger.debug("post install regist.");
        // Once this flag is stored, InitCheckCallback finds it set and skips registration on later
        // runs.
        parent.core.store.put(RecommendConstants.getInstalledFlg(), true);
        if (parent.callback != null) {
            parent.callback.onSuccess(true);
        }
    }

    @Override
    public void onError(Throwable error) {
        if (parent.callback != null) {
            parent.callback.onError(error);
        }
    }

}
