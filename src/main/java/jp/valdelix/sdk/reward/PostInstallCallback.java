/*
 * Interprets the response to the app-install post made by RewardManager.initialize. On success it
 * stores the encrypted campaign_flg, which later initialize calls take as proof that the post
 * already happened. Any other response is mapped to an AdError. The listener is the InitCallback,
 * which sets or clears the initialized flag accordingly.
 */
package jp.valdelix.sdk.reward;

import jp.valdelix.sdk.common.AdError;
import jp.valdelix.sdk.common.ErrorCode;
import jp.valdelix.sdk.common.cache.Logger;
import jp.valdelix.sdk.common.util.CryptoUtils;
import jp.valdelix.sdk.common.http.JsonCallback;
import jp.valdelix.sdk.common.http.ResultListener;

import org.json.JSONException;
import org.json.JSONObject;

final class PostInstallCallback extends JsonCallback {

	final RewardManager manager;
	final ResultListener callback;

	PostInstallCallback(final RewardManager manager, final ResultListener callback) {
		super();
		this.manager = manager;
		this.callback = callback;
	}

	@Override
	protected final void onError(Throwable e, JSONObject json) {
		if (callback != null) {
			callback.onError(e);
		}
	}

	@Override
	protected final void onSuccess(final JSONObject json) {

		try {
			// toString(4) pretty-prints with four-space indents; it can throw JSONException, which
			// is handled below.
			Logger.log("### post application install successful. response=" + json.toString(4));

			// The checks run in order: the success pair first, then specific error_code values,
			// then the "kind" field, and finally a generic unexpected error.
			if (json.getBoolean("status") && "100000000".equals(json.getString("error_code"))) {

				// 結果を保存する
				final String campaignFlg = json.getString("campaign_flg");
				// initialize skips the post whenever any non-null value is stored here, whatever
				// its content.
				manager.store.put(RewardSettings.getCampaignFlgKey(), CryptoUtils.encrypt("RewardCampaignFlg", campaignFlg));

				// 送信済み
				if (callback != null) {
					callback.onSuccess(null);
				}

			} else if ("202400001".equals(json.getString("error_code"))) {
				if (callback != null) {
					final AdError error = new AdError(ErrorCode.VALDELIX_APPLICATION_NOT_FOUND);
					callback.onError(error);
				}
			} else if ("999999999".equals(json.getString("error_code"))) {
				if (callback != null) {
					final AdError error = new AdError(ErrorCode.VALDELIX_APPLICATION_INSTALL_ERROR);
					callback.onError(error);
				}
			} else if ("authorization".equals(json.getString("kind"))) {
				if (callback != null) {
					final AdError error = new AdError(ErrorCode.VALDELIX_AUTH_LOGIN_ERROR);
					callback.onError(error);
				}
			} else if ("parameter_error".equals(json.getString("kind"))) {
				if (callback != null) {
					final AdError error = new AdError(ErrorCode.VALDELIX_PARAMETER_ERROR);
					callback.onError(error);
				}
			} else {
				if (callback != null) {
					final AdError error = new AdError(ErrorCode.VALDELIX_UNEXPECTED_ERROR);
					callback.onError(error);
				}
			}
		} catch (JSONException e) {
			Logger.log(e);
			// This path also covers a response that lacks status or error_code.
			if (callback != null) {
				callback.onError(e);
			}
		}
	}
}
