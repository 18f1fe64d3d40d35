/*
 * Final listener of RecommendNetworkCore.initialize: on success it records the initialized flag in
 * the Recommend store and hands the UDID to the caller, while errors are logged and forwarded.
 */
package jp.valdelix.sdk.recommend;

import jp.valdelix.sdk.common.AppInfo;
import jp.valdelix.sdk.common.cache.Logger;
import jp.valdelix.sdk.common.util.CryptoUtils;
import jp.valdelix.sdk.common.http.ResultListener;

final class RecommendInitCallback extends ResultListener {
	final ResultListener callback;
	final RecommendNetworkCore core;

	RecommendInitCallback(RecommendNetworkCore core, ResultListener callback) {
		this.core = core;
		this.callback = callback;
	}

	@Override
	public void onSuccess(Object result) {
		// On the next initialize this value decrypts to "1", which, together with a known UDID,
		// skips prepare.
		core.store.put(RecommendConstants.getInitializedFlg(), CryptoUtils.encrypt("RecommendInitializedFlg", "1"));

		Logger.debug("########## recommend initialize finished. ##########");

		if(callback != null) {
			callback.onSuccess(AppInfo.getUdid());
		}
	}

	@Override
	public void onError(Throwable e) {
		Logger.debug("### failed to postInstallApplication.");
		if(callback != null) {
			callback.onError(e);
		}
	}
}
