/*
 * Acts as the last listener for installed-app reports started from AppListCallback: results are
 * discarded and errors are only logged.
 */
package jp.valdelix.sdk.reward;

import jp.valdelix.sdk.common.cache.Logger;
import jp.valdelix.sdk.common.http.ResultListener;

final class ReportCallback extends ResultListener {
	final RewardManager manager;

	ReportCallback(final RewardManager manager) {
		super();
		this.manager = manager;
	}

	@Override
	public final void onSuccess(Object result) {
		// 何もしない
	}

	@Override
	public final void onError(final Throwable throwable) {
		Logger.log(throwable);
	}
}
