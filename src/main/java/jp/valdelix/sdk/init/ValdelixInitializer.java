package jp.valdelix.sdk.init;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import jp.valdelix.sdk.analytics.AnalyticsManager2;
import jp.valdelix.sdk.common.AdError;
import jp.valdelix.sdk.common.MutexCallback;
import jp.valdelix.sdk.common.ValdelixMutex;
import jp.valdelix.sdk.common.AppInfo;
import jp.valdelix.sdk.common.ErrorCode;
import jp.valdelix.sdk.common.NetworkCore;
import jp.valdelix.sdk.common.RunEnvironment;
import jp.valdelix.sdk.common.cache.AdTrackingChecker;
import jp.valdelix.sdk.common.cache.CommonUtils;
import jp.valdelix.sdk.common.cache.Logger;
import jp.valdelix.sdk.common.cache.UdidProvider;
import jp.valdelix.sdk.common.http.ResultListener;

/**
 * A class for initializing Valdelix SDK.<br>
 * This class is used for library internal process.
 */
public final class ValdelixInitializer {

	/**
	 * Set true by MutexInitTask when core initialization starts. It is cleared by every step's
	 * onError and by RewardStepCallback.onSuccess. MutexInitTask.isReady reads it to keep a
	 * second initialize from starting.
	 */
	static Boolean initializing = false;

	/**
	 * Start various services.
	 */
	public static void startServices() {
		if (!CommonUtils.isAvailable(null)) {
			return;
		}

		// Start app ad tracking check
		AdTrackingChecker.startCheck();
		// Fetch the UDID, then start the services
		UdidProvider.fetchUdid(new StartupCallback());
	}

	/**
	 * Forward when activity ends.
	 */
	public static void forwardActivityResult(int requestCode, int resultCode, Intent data) {
		NetworkCore.handleActivityResult(requestCode, resultCode, data);
	}
	
	/**
	 * Initializing various function.<br>
	 * @param context Instance of Context
	 * @param env A flag that indicates running environment
	 */
	public static void initialize(Context context, String appkey, RunEnvironment env, ResultListener resultListener) {
		// SDK check
		if (!CommonUtils.isApiSupported()) {
			// The listener may be null. In that case an unsupported API level ends initialize with
			// no report.
			if (resultListener != null) {
				resultListener.onError(new AdError(ErrorCode.VALDELIX_SDK_VERSION_NOT_SUPPORTED));
			}
			return;
		}
		
		// Create callback
		ResultListener rewardInitListener = new RewardStepCallback(resultListener);
		// The chain is built from the last step back to the first, so it runs Core, Analysis,
		// Recommend, then Reward. Each success starts the next step, and any failure goes straight
		// to resultListener.
		ResultListener recommendInitListener = new RecommendStepCallback(rewardInitListener, resultListener);
		ResultListener analysisInitListener = new AnalysisStepCallback(recommendInitListener, resultListener);
		ResultListener initListener = new CoreStepCallback(analysisInitListener, resultListener);
		MutexCallback initTask = new MutexInitTask(context, appkey, env, initListener, resultListener);

		Logger.debug("########## initialize requested. ##########");
		// MutexInitTask starts core initialization only once isReady allows it. Otherwise it
		// reports an unexpected error to resultListener.
		ValdelixMutex.waitFor(initializing, initTask);
	}

	/**
	 * Setting user id.
	 */
	public static void setUserId(String uid) {
		if (!CommonUtils.isAvailable(null)) {
			return;
		}

		Logger.debug("##### set userid = " + uid);
		AppInfo.setUserId(uid);
		AnalyticsManager2 am = new AnalyticsManager2();
		am.setUserId();

		// A null or empty id is still stored and sent, but services start only for a non-empty id.
		if (!TextUtils.isEmpty(uid)) {
			// Start various services
			startServices();
		}
	}
}
