/*
 * Receives the ad content for an ad area and, when it is usable, shows it as an overlay on the UI
 * thread through OpenAdAreaRunnable. That runnable reads this callback's container, rect, model,
 * location, alignment and handler. Empty or one-character content, or an open already pending on
 * the core, is reported to the handler as no ad content, and a non-String result is reported as a
 * parameter error.
 */
package jp.valdelix.sdk.recommend;

import android.app.Activity;
import android.graphics.Rect;
import android.view.ViewGroup;

import jp.valdelix.sdk.common.AdCallback;
import jp.valdelix.sdk.common.AdError;
import jp.valdelix.sdk.common.AdModel;
import jp.valdelix.sdk.common.ErrorCode;
import jp.valdelix.sdk.common.VerticalAlign;
import jp.valdelix.sdk.common.cache.Logger;
import jp.valdelix.sdk.common.http.ResultListener;

final class OpenAdAreaCallback extends ResultListener {

    final RecommendNetworkCore core;

    final AdCallback handler;
    final Activity activity;
    final ViewGroup adContainer;
    final Rect area;
    final AdModel model;
    final String location;
    final VerticalAlign verticalAlign;

    OpenAdAreaCallback(RecommendNetworkCore core, AdCallback handler, Activity activity, ViewGroup adContainer, Rect area,
            AdModel model, String location, VerticalAlign verticalAlign) {
        this.core = core;
        this.handler = handler;
        this.activity = activity;
        this.adContainer = adContainer;
        this.area = area;
        this.model = model;
        this.location = location;
        this.verticalAlign = verticalAlign;
    }

    @Override
    public void onSuccess(Object object) {
        Logger.debug("########## RecommendNetworkCore.openAdAreaNative ValdelixNetworkHandler.onSuccess ########## ");
        if (object instanceof String) {
            String content = (String) object;
            // Content needs at least two characters, so "" and "x" both count as no content.
            // pendingOpen is read again in the runnable, so a flag set before the UI thread runs
            // the task still stops the overlay.
            if (content != null && content.length() > 1 && core.pendingOpen == false) {
                activity.runOnUiThread(new OpenAdAreaRunnable(this, content));
            } else {
                handler.onError(new AdError(ErrorCode.VALDELIX_NO_AD_CONTENT));
            }
        } else {
            handler.onError(new AdError(ErrorCode.VALDELIX_PARAMETER_ERROR));
            Logger.debug("########## openAdAreaNative parameter error ##########");
        }
    }

    @Override
    public void onError(Throwable error) {
        if (handler != null) {
            handler.onError(error);
        }
    }

}
