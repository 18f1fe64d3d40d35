/*
 * Serves as the reward SDK's entry point and holds a DataStore tied to the reward SDK's
 * preferences. initialize posts the app install once and records encrypted flags so that later
 * calls can return at once. loadAppList fetches the app list, which is cached in memory, finds the
 * installed apps and reports their IDs in batches of ten. Network results come back through the
 * callback classes in this package, which call back into store and reportInstalledApps.
 */
package jp.valdelix.sdk.reward;

import java.util.ArrayList;
import java.util.List;

import jp.valdelix.sdk.common.AdError;
import jp.valdelix.sdk.common.AnalysisCode;
import jp.valdelix.sdk.common.AppInfo;
import jp.valdelix.sdk.common.BaseManager;
import jp.valdelix.sdk.common.ErrorCode;
import jp.valdelix.sdk.common.DataStore;
import jp.valdelix.sdk.common.MemoryCache;
import jp.valdelix.sdk.common.cache.CommonUtils;
import jp.valdelix.sdk.common.cache.Logger;
import jp.valdelix.sdk.common.util.CryptoUtils;
import jp.valdelix.sdk.common.http.HttpRequester;
import jp.valdelix.sdk.common.http.RequestParams;
import jp.valdelix.sdk.common.http.ResultListener;

import org.apache.http.message.BasicNameValuePair;

public final class RewardManager extends BaseManager {

	public RewardManager() {
		// store and sdkType are set before setPreferences, which is given the preferences looked
		// up by sdkType; the callbacks read store later.
		store = new DataStore();
		sdkType = RewardSettings.sdkType;
		store.setPreferences(CommonUtils.getPreferences(sdkType));
	}

	/**
	 * インストール済アプリIDリスト
	 */
	public static List getInstalledAppliIds() {
		// AppListCallback fills this entry; before it runs, or after the entry expires, callers
		// get a new empty list.
		final List list = (List) MemoryCache.get("packageInstalled_R9");
		return list != null ? list : new ArrayList();
	}

	/**
	 * アプリ一覧の取得とインストールレポートの送信を行う.
	 */
	public final void loadAppList() {
		final AppListCallback callback = new AppListCallback(this);
		final AppListRequest request = new AppListRequest(this, callback);
		try {
			// prepare receives the request as a ResultListener, whose onSuccess begins the cache
			// lookup or fetch; exceptions thrown here are only logged.
			prepare(request);
		} catch (Exception e) {
			Logger.log(e);
		}
	}

	/**
	 * インストールレポートの送信を行う.
	 */
	protected final void reportInstalledApps(final List list, final ResultListener callback) {
		// On an unsupported API level the report ends with an error before any request is made,
		// and any IDs that were carried over are dropped.
		if (!CommonUtils.isApiSupported()) {
			if (callback != null) {
				final AdError error = new AdError(ErrorCode.VALDELIX_SDK_VERSION_NOT_SUPPORTED);
				callback.onError(error);
			}
			return;
		}
		
		final List params = new ArrayList();
		final List newList = new ArrayList();
		// 1回の送信は10件まで、残りは次回送信分とする
		for (int i = 0; i < list.size(); i++) { 
			if (i < 10) { 
				params.add(new BasicNameValuePair("appli_id_list[]", (String) list.get(i)));
			} else {
				newList.add(list.get(i));
			}
		}

		Logger.log(params.toString());
		
		getRequester().post(AnalysisCode.REWARD_R8_APP_INSTALL_REPORT_REGIST.getUrl(), params, new InstallReportCallback(this, newList, callback));
	}

	/**
	 * 初期化
	 * @param callback
	 */
	public final void initialize(ResultListener callback) {
		final InitCallback wrapupCallback = new InitCallback(this, callback);
		Logger.log("########## reward initialize started. ##########");

		// 送信済みフラグ
		String initializedFlg = null;
		// The stored flag is read only when isAvailable passes; otherwise initialization runs as if
		// it never ran.
		if (CommonUtils.isAvailable(null)) {
			final String storedInitializedFlg = store.getString(RewardSettings.getInitializedFlgKey());
			if (storedInitializedFlg != null) {
				initializedFlg = CryptoUtils.decrypt("RewardInitializedFlg", storedInitializedFlg);
			}
		}
		boolean flg = "1".equals(initializedFlg);
		// The early return needs both the decrypted flag "1" and a non-null UDID; otherwise the
		// campaign-flag check below decides whether to post.
		if (flg && AppInfo.getUdid() != null) {
			Logger.log("########## reward already initialized. ##########");
			if (callback != null) {
				callback.onSuccess(AppInfo.getUdid());
			}
			return;
		}

		try {
			if (!CommonUtils.isApiSupported()) {
				final AdError error = new AdError(ErrorCode.VALDELIX_SDK_VERSION_NOT_SUPPORTED);
				// Going through InitCallback clears the initialized flag before the listener sees
				// the error.
				wrapupCallback.onError(error);
				return;
			}

			final String storedCampaignFlg = store.getString(RewardSettings.getCampaignFlgKey());
			final String campaignFlg = storedCampaignFlg != null ? CryptoUtils.decrypt("RewardCampaignFlg", storedCampaignFlg) : null;
			// A stored campaign flag means a previous post succeeded, so InitCallback sets the
			// initialized flag and reports the UDID without a request.
			if (campaignFlg != null) {
				// キャンペーン参加済
				Logger.log("### post application already finished.");
				wrapupCallback.onSuccess(null);
				return;
			}

			// キャンペーン参加未済の場合はアプリインストールのPOSTを行う
			
			// 送信
			final HttpRequester installRequester = getRequester();
			final List sendParam = new ArrayList();
			sendParam.add(new BasicNameValuePair("appli_id", AppInfo.getAppliId()));
			sendParam.add(new BasicNameValuePair("udid", AppInfo.getUdid()));
			sendParam.addAll(RequestParams.buildCommonParams(false));
			// The outcome arrives in PostInstallCallback, which reports through wrapupCallback.
			installRequester.post(AnalysisCode.REWARD_R1_APP_INSTALL.getUrl(), sendParam, new PostInstallCallback(this, wrapupCallback));

		} catch (Exception e) {
			// Exceptions here are only logged; the listener is not called.
			Logger.log(e);
		}
	}
}
