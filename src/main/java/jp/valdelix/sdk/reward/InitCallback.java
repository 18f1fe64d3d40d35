/*
 * Finishes RewardManager.initialize. On success it stores the encrypted initialized flag and gives
 * the device UDID to the caller's listener. On error it removes the flag, so the next initialize
 * call does not take the already-initialized path, and then forwards the error.
 */
package jp.valdelix.sdk.reward;

import jp.valdelix.sdk.common.AppInfo;
import jp.valdelix.sdk.common.cache.Logger;
import jp.valdelix.sdk.common.util.CryptoUtils;
import jp.valdelix.sdk.common.http.ResultListener;

final class InitCallback extends ResultListener {

	final RewardManager manager;
	final ResultListener callback;

	InitCallback(final RewardManager manager, final ResultListener callback) {
		super();
		this.manager = manager;
		this.callback = callback;
	}

	@Override
	public final void onSuccess(final Object result) {
		// 送信済みフラグ
		manager.store.put(RewardSettings.getInitializedFlgKey(), CryptoUtils.encrypt("RewardInitializedFlg", "1"));

		Logger.log("########## reward initialize finished. ##########");
		if (callback != null) {
			// The listener receives the UDID, not the result passed in.
			callback.onSuccess(AppInfo.getUdid());
		}
	}

	@Override
	public final void onError(final Throwable throwable) {
		// 送信済みフラグ
		manager.store.remove(RewardSettings.getInitializedFlgKey());

		Logger.log("### failed to post application install.");
		if (callback != null) {
			callback.onError(throwable);
		}
	}

}
