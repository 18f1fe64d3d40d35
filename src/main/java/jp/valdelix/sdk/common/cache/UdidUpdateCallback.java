/*
 * Mutex callback that turns the advertising ID into the app's UDID. A non-empty ID is stored in
 * AppInfo and reported as success, while an empty one is reported as VALDELIX_UNEXPECTED_ERROR.
 * onFinish never reads the success flag it is given.
 */
package jp.valdelix.sdk.common.cache;

import android.text.TextUtils;

import jp.valdelix.sdk.common.AdError;
import jp.valdelix.sdk.common.MutexCallback;
import jp.valdelix.sdk.common.AppInfo;
import jp.valdelix.sdk.common.ErrorCode;
import jp.valdelix.sdk.common.MemoryCache;
import jp.valdelix.sdk.common.http.ResultListener;

final class UdidUpdateCallback extends MutexCallback
{
    final ResultListener callback;

    UdidUpdateCallback(final ResultListener callback) {
        this.callback = callback;
    }

    @Override
    public final void onFinish(boolean success) {
        String udid = AdTrackingChecker.getAdId();
        if (!TextUtils.isEmpty(udid)) {
            Logger.log("### get udid from adid. udid=" + udid);
            String preUdid = AppInfo.getUdid();
            // A missing stored UDID is compared as "NULL", so a first ID normally counts as a
            // change, which resets the memory cache and sets the changed flag.
            if (preUdid == null) preUdid = "NULL";
            if (!udid.equals(preUdid)) {
                Logger.log("##### udid was changed: " + preUdid + " => " + udid);
                MemoryCache.reset();
                AppInfo.clearUdid();
                AppInfo.setUdidChanged(true);
            }
            AppInfo.setUdid(udid);
            if (this.callback != null) this.callback.onSuccess(udid);
        } else {
            if (this.callback != null) this.callback.onError(new AdError(ErrorCode.VALDELIX_UNEXPECTED_ERROR));
        }
    }

    @Override
    public final boolean isReady() {
        return !AdTrackingChecker.isLimited();
    }
}
