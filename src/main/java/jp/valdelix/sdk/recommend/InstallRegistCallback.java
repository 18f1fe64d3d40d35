/*
 * Takes the advertising data from the previous step and posts the install registration through the
 * core, with PostInstallCallback completing the chain. Errors go to callback when it is set.
 */
package jp.valdelix.sdk.recommend;

import jp.valdelix.sdk.common.http.ResultListener;

final class InstallRegistCallback extends ResultListener {

    final RecommendNetworkCore core;

    final ResultListener callback;

    InstallRegistCallback(RecommendNetworkCore core, ResultListener callback) {
        this.core = core;
        this.callback = callback;
    }

    @Override
    public void onSuccess(Object object) {
        String advertisingId = null;
        String advertisingOptOut = null;
        // A non-null result is cast to a String array and must hold at least two entries: index 0
        // is the advertising id and index 1 is the opt-out value. A null result sends both as
        // null.
        if (object != null) {
            String[] array = (String[]) object;
            advertisingId = array[0];
            advertisingOptOut = array[1];
        }
        PostInstallCallback postInstallCallback = new PostInstallCallback(this);
        core.postInstallApplication(advertisingId, advertisingOptOut, postInstallCallback);
    }

    @Override
    public void onError(Throwable error) {
        if (callback != null) {
            callback.onError(error);
        }
    }

}
