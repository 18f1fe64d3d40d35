package jp.valdelix.sdk.init;

import android.content.Context;

import jp.valdelix.sdk.common.AdError;
import jp.valdelix.sdk.common.MutexCallback;
import jp.valdelix.sdk.common.ErrorCode;
import jp.valdelix.sdk.common.NetworkCore;
import jp.valdelix.sdk.common.RunEnvironment;
import jp.valdelix.sdk.common.cache.Logger;
import jp.valdelix.sdk.common.http.ResultListener;

/**
 * Runs core initialization only when no other initialize holds ValdelixInitializer.initializing.
 */
final class MutexInitTask extends MutexCallback {
	final Context context;
	final ResultListener initCallback, outerCallback;
	final RunEnvironment env;
	final String appkey;

	MutexInitTask(Context context, String appkey, RunEnvironment env, ResultListener initCallback, ResultListener outerCallback) {
		this.context = context;
		this.appkey = appkey;
		this.env = env;
		this.initCallback = initCallback;
		this.outerCallback = outerCallback;
	}

	@Override
	public void onFinish(boolean success) {
		if(success) {
			Logger.debug("########## initialize started. ##########");
			// The flag is set before initializeCore, so an initialize arriving meanwhile sees
			// isReady return false. The step callbacks clear it.
			ValdelixInitializer.initializing = true;
			NetworkCore.initializeCore(context, appkey, env, initCallback);
		}
		else {
			// The flag is left as is here, because the running initialization owns it and will
			// clear it.
			if(outerCallback != null) {
				outerCallback.onError(new AdError(ErrorCode.VALDELIX_UNEXPECTED_ERROR));
			}
			Logger.debug("########## initialize failed (timeout). ##########");
		}
	}

	@Override
	public boolean isReady() {
		// Acquirable only while no initialization is in progress.
		return !ValdelixInitializer.initializing;
	}
}
