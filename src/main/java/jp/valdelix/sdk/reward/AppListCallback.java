/*
 * Receives the app list fetched by AppListRequest and keeps the IDs of listed apps whose default
 * package is installed on the device. It caches those IDs in MemoryCache under
 * "packageInstalled_R9", where RewardManager.getInstalledAppliIds reads them. When at least one
 * app is installed, it passes the IDs to RewardManager.reportInstalledApps with a ReportCallback.
 * Errors from the fetch are ignored.
 */
package jp.valdelix.sdk.reward;

import java.util.ArrayList;
import java.util.List;

import jp.valdelix.sdk.common.MemoryCache;
import jp.valdelix.sdk.common.cache.CommonUtils;
import jp.valdelix.sdk.common.cache.Logger;
import jp.valdelix.sdk.common.http.ResultListener;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * アプリ一覧取得結果受信
 *
 */
final class AppListCallback extends ResultListener {

	final RewardManager manager;

	AppListCallback(final RewardManager manager) {
		super();
		this.manager = manager;
	}

	@Override
	public final void onSuccess(final Object list) {
		// The cast comes before the null check; a null result casts to null and takes the
		// empty-list branch.
		final JSONArray jsonList = (JSONArray) list;
		final List emptyList = new ArrayList();
		if (list == null) {
			MemoryCache.put("packageInstalled_R9", emptyList, MemoryCache.DEFAULT_TTL_SECONDS);
		} else {
			final List installedAppliId = new ArrayList();
			for (int i = 0 ; i < jsonList.length(); i++) {
				try {
					// An entry without appli_info, appli_id or default_package throws
					// JSONException; it is logged and only that entry is skipped.
					final JSONObject appInfo = jsonList.getJSONObject(i).getJSONObject("appli_info");
					final String appliId = appInfo.getString("appli_id");
					final String packageName = appInfo.getString("default_package");

					// インストール済みの判定
					if (CommonUtils.isPackageInstalled(packageName)) {
						installedAppliId.add(appliId);
					}
				} catch (JSONException e) {
					Logger.log(e);
				}
			}
			// インストール済みアプリIDを保持する
			MemoryCache.put("packageInstalled_R9", installedAppliId, MemoryCache.DEFAULT_TTL_SECONDS);
			// The list is cached above even when empty, but a report is sent only if it holds at
			// least one ID.
			if (installedAppliId.size() > 0) {
				// アプリID
				manager.reportInstalledApps(installedAppliId, new ReportCallback(manager));
			}
		}
	}

	@Override
	public final void onError(final Throwable error) {
		// エラーはハンドリングしない
	}

}
