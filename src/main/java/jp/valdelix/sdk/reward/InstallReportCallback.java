/*
 * Handles the response to one batch of installed-app IDs sent by
 * RewardManager.reportInstalledApps, and sends the next batch while IDs remain.
 */
package jp.valdelix.sdk.reward;

import java.util.List;

import jp.valdelix.sdk.common.cache.Logger;
import jp.valdelix.sdk.common.http.JsonCallback;
import jp.valdelix.sdk.common.http.ResultListener;

import org.json.JSONException;
import org.json.JSONObject;

final class InstallReportCallback extends JsonCallback {

	final RewardManager manager;
	final ResultListener callback;
	/**
	 * Holds the IDs beyond the first ten of the previous call; it is empty when all of them were
	 * sent.
	 */
	final List apps; // 未送信のアプリID

	InstallReportCallback(final RewardManager manager, final List apps, final ResultListener callback) {
		super();
		this.manager = manager;
		this.apps = apps;
		this.callback = callback;
	}

	@Override
	protected final void onError(Throwable e, JSONObject json) {

		Logger.log(e);
		if (callback != null) {
			callback.onError(e);
		}
	}

	@Override
	protected final void onSuccess(final JSONObject json) {

		try {
			// Only status true with error_code "100000000" counts as success; any other
			// well-formed response ends the chain without calling the callback.
			if (json.getBoolean("status") && "100000000".equals(json.getString("error_code"))) {
				if (apps.size() > 0) {
					// 残りのアプリIDを送信
					manager.reportInstalledApps(apps, callback);
				} else if (callback != null) {
					callback.onSuccess(Boolean.valueOf(true));
				}
			}
		} catch (JSONException e) {
			Logger.log(e);
			if (callback != null) {
				callback.onError(e);
			}
		}
	}

}
