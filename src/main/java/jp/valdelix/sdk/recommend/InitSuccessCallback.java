/*
 * Runs after the L-14 and L-15 requests succeed. It downloads templates and media through
 * AdManager2, restores lottery data and marks the ad list as loaded; errors are only logged.
 */
package jp.valdelix.sdk.recommend;

import jp.valdelix.sdk.common.ad.AdManager2;
import jp.valdelix.sdk.common.cache.Logger;
import jp.valdelix.sdk.common.http.ResultListener;

final class InitSuccessCallback extends ResultListener {

    final RecommendNetworkCore core;

    InitSuccessCallback(RecommendNetworkCore core) {
        this.core = core;
    }

    @Override
    public void onSuccess(Object object) {
        Logger.debug("########## L-14 L-15 Success ##########");
        try {
            AdManager2.downloadTemplates();
            AdManager2.restoreLotteryData();
            AdManager2.downloadVideoPosters();
            AdManager2.downloadVideoParts();
            AdManager2.downloadMovies();
            // This call is reached only if every earlier step returns normally, so an exception in
            // any of them leaves the ad list unmarked.
            AdManager2.setAdListLoaded();
        } catch (Exception e) {
            Logger.error(e);
        }
    }

    @Override
    public void onError(Throwable error) {
        Logger.error(error);
    }

}
