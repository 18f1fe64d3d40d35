/*
 * Starts a UDID refresh. Without a Context it reports VALDELIX_NEED_TO_INITIALIZE. When
 * AdTrackingChecker allows tracking, it hands a UdidUpdateCallback to ValdelixMutex.waitFor, and
 * that callback's onFinish delivers the result. Otherwise it reports VALDELIX_AD_TRACKING_LIMITED.
 */
package jp.valdelix.sdk.common.cache;

import android.provider.BaseColumns;

import jp.valdelix.sdk.common.AdError;
import jp.valdelix.sdk.common.ValdelixMutex;
import jp.valdelix.sdk.common.AppInfo;
import jp.valdelix.sdk.common.ErrorCode;
import jp.valdelix.sdk.common.http.ResultListener;

public final class UdidProvider implements BaseColumns {

    private static boolean initialized = false;

    public static void fetchUdid(final ResultListener callback) {
        if (AppInfo.getContext() == null) {
            if (callback != null)
                callback.onError(new AdError(ErrorCode.VALDELIX_NEED_TO_INITIALIZE));
            return;
        }
        if (AdTrackingChecker.isTrackingAllowed())
            ValdelixMutex.waitFor(null, new UdidUpdateCallback(callback));
        else if (callback != null)
            callback.onError(new AdError(ErrorCode.VALDELIX_AD_TRACKING_LIMITED));
    }

}
