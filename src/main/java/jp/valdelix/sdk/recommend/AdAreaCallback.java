/*
 * Handles the result of an ad-area check. A success value of Integer 1 schedules an AdAreaRunnable
 * on the activity's UI thread, and that runnable reads this callback's activity, core, handler,
 * model, location and alignment to open the ad view. Any other success value is reported to the
 * handler as no ad content, and errors reach the handler unchanged.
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
import jp.valdelix.sdk.common.http.ResultListener;

final class AdAreaCallback extends ResultListener {

    final RecommendNetworkCore core;

    final Activity activity;
    final AdCallback handler;
    final ViewGroup adContainer;
    final Rect area;
    final AdModel model;
    final String location;
    final VerticalAlign verticalAlign;

    /**
     * The constructor takes no container or rect, so adContainer and area are null on every
     * instance built here.
     */
    AdAreaCallback(RecommendNetworkCore core, Activity activity, AdCallback handler, AdModel model, String location,
            VerticalAlign verticalAlign) {
        this.core = core;
        this.activity = activity;
        this.handler = handler;
        this.adContainer = null;
        this.area = null;
        this.model = model;
        this.location = location;
        this.verticalAlign = verticalAlign;
    }

    @Override
    public void onSuccess(Object object) {
        // Only the exact Integer 1 shows the ad; values such as 0 or 2, a String, or null all fall
        // through to the no-content failure.
        if (object instanceof Integer) {
            if (((Integer) object).intValue() == 1) {
                activity.runOnUiThread(new AdAreaRunnable(this));
            } else {
                if (handler != null) {
                    handler.onFailed(ErrorCode.VALDELIX_NO_AD_CONTENT.getCode(), ErrorCode.VALDELIX_NO_AD_CONTENT.getMessage(),
                            new AdError(
                                    ErrorCode.VALDELIX_NO_AD_CONTENT));
                }
            }
        } else {
            if (handler != null) {
                handler.onFailed(ErrorCode.VALDELIX_NO_AD_CONTENT.getCode(), ErrorCode.VALDELIX_NO_AD_CONTENT.getMessage(),
                        new AdError(ErrorCode.VALDELIX_NO_AD_CONTENT));
            }
        }
    }

    @Override
    public void onError(Throwable error) {
        if (handler != null) {
            handler.onError(error);
        }
    }

}
