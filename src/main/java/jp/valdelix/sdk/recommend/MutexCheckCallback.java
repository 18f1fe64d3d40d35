/*
 * Makes an ad request wait on a readiness check. isReady reports whether AdManager2 has loaded the
 * ad list, and onFinish acts on the outcome of that wait. On success it rejects the request if ad
 * tracking is limited or core.pendingOpen is set; otherwise it asks AdManager2 to show the ad for
 * the model's id, location and alignment, with results going to callback. A failed wait reports
 * that initialization is needed.
 */
package jp.valdelix.sdk.recommend;

import jp.valdelix.sdk.common.AdCallback;
import jp.valdelix.sdk.common.AdError;
import jp.valdelix.sdk.common.MutexCallback;
import jp.valdelix.sdk.common.AdModel;
import jp.valdelix.sdk.common.ErrorCode;
import jp.valdelix.sdk.common.VerticalAlign;
import jp.valdelix.sdk.common.ad.AdManager2;
import jp.valdelix.sdk.common.cache.AdTrackingChecker;
import jp.valdelix.sdk.common.cache.Logger;
import jp.valdelix.sdk.common.http.ResultListener;

final class MutexCheckCallback extends MutexCallback {

    final RecommendNetworkCore core;

    final ResultListener callback;
    final AdCallback handler;
    final AdModel model;
    final String location;
    final VerticalAlign verticalAlign;

    MutexCheckCallback(RecommendNetworkCore core, ResultListener callback, AdCallback handler,
            AdModel model, String location, VerticalAlign verticalAlign) {
        this.core = core;
        this.callback = callback;
        this.handler = handler;
        this.model = model;
        this.location = location;
        this.verticalAlign = verticalAlign;
    }

    @Override
    public boolean isReady() {
        return AdManager2.isAdListLoaded();
    }

    @Override
    public void onFinish(boolean isSuccess) {
        Logger.debug("########## RecommendNetworkCore.openAdAreaNative ValdelixMutexCheckHandler.onFinish ########## ");
        if (isSuccess) {
            // The tracking check comes first, so a tracking-limited device gets the tracking error
            // even while an open is pending.
            if (AdTrackingChecker.isLimited()) {
                if (callback != null) {
                    callback.onError(new AdError(ErrorCode.VALDELIX_AD_TRACKING_LIMITED));
                }
            } else if (core.pendingOpen) {
                handler.onError(new AdError(ErrorCode.VALDELIX_NO_AD_CONTENT));
            } else {
                // Exceptions thrown by showAd are only logged, so callback receives no result in
                // that case.
                try {
                    AdManager2.showAd(model.getId(), location, verticalAlign, callback);
                } catch (Exception e) {
                    Logger.error(e);
                }
            }
        } else {
            if (callback != null) {
                callback.onError(new AdError(ErrorCode.VALDELIX_NEED_TO_INITIALIZE));
            }

        }
    }

}
