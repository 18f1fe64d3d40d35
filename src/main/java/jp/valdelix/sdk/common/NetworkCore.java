/*
 * Starts the SDK and routes the results of ad activities. A caller registers an AdCallback under a
 * request code, the ad activity's WebViewCallback forwards events to it by that code, and
 * handleActivityResult removes it and reports the close. requestAdList polls AdManager2 through
 * ValdelixMutex until the list is loaded.
 */
package jp.valdelix.sdk.common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.SparseArray;
import android.webkit.CookieSyncManager;

import jp.valdelix.sdk.common.ad.AdManager2;
import jp.valdelix.sdk.common.cache.AdTrackingChecker;
import jp.valdelix.sdk.common.cache.UdidProvider;
import jp.valdelix.sdk.common.http.ResultListener;

/**
 * Core of the recommend part: SDK set-up, the callbacks of the ad activities (by request code),
 * and the ad list requests.
 */
public abstract class NetworkCore extends BaseManager {

	/**
	 * Static and shared by every NetworkCore and WebViewCallback; a code registered twice keeps
	 * only the later callback.
	 */
	public static final SparseArray<AdCallback> callbacks = new SparseArray<AdCallback>();

	protected Activity activity;

	/**
	 * Step 1 of initialization: keeps context, app id and environment, starts the ad id check and
	 * fetches the udid; the callback gets the udid. The ad web views share the cookie sync manager
	 * made here.
	 */
	public static void initializeCore(Context context, String appkey, RunEnvironment env, ResultListener callback) {
		// AppInfo.setup must run first, since AdTrackingChecker.startCheck reads
		// AppInfo.getContext and does nothing without a context.
		AppInfo.setup(context, appkey, env);
		CookieSyncManager.createInstance(context.getApplicationContext());
		AdTrackingChecker.startCheck();
		UdidProvider.fetchUdid(callback);
	}

	public static void registerCallback(int requestCode, AdCallback callback) {
		callbacks.put(requestCode, callback);
	}

	/**
	 * Hands an ad activity's result to the callback registered under its request code, once: the
	 * ad is closed unless the result says ignoreClose (a video, which reports its close itself).
	 */
	public static void handleActivityResult(int requestCode, int resultCode, Intent data) {
		AdCallback callback = callbacks.get(requestCode);
		if (callback == null) {
			return;
		}
		// The callback is removed before onClosed, so a second result with the same code finds
		// nothing, and WebViewCallback stops forwarding events for that code.
		callbacks.delete(requestCode);
		// A missing intent counts as a normal close.
		if (data == null || !data.getBooleanExtra("ignoreClose", false)) {
			callback.onClosed();
		}
	}

	public final void setActivity(Activity a) {
		activity = a;
	}

	/**
	 * Waits for the ad list to be loaded; the callback gets Integer 1 when it is, 0 on timeout.
	 */
	public final void requestAdList(AdModel model, final ResultListener callback) {
		// No lock is given, so the result arrives on the calling looper, or on a new thread when
		// there is none, after at most 30 seconds.
		ValdelixMutex.waitFor(null, new MutexCallback() {
			@Override
			public boolean isReady() {
				return AdManager2.isAdListLoaded();
			}

			@Override
			public void onFinish(boolean loaded) {
				if (callback != null) {
					callback.onSuccess(loaded ? 1 : 0);
				}
			}
		});
	}
}
