/*
 * Receives the ad list from requestAppList, checks which advertised apps are installed on the
 * device and caches their ad ids under "packageInstalled_L7" for the default TTL, where
 * getInstalledPackages reads them. Non-array results are ignored and errors are only logged.
 */
package jp.valdelix.sdk.recommend;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import jp.valdelix.sdk.common.MemoryCache;
import jp.valdelix.sdk.common.cache.CommonUtils;
import jp.valdelix.sdk.common.cache.Logger;
import jp.valdelix.sdk.common.http.ResultListener;

final class InstalledPackagesCallback extends ResultListener {
	final RecommendNetworkCore core;

	InstalledPackagesCallback(RecommendNetworkCore core) {
		this.core = core;
	}

	@Override
	public void onSuccess(Object result) {
		if(!(result instanceof JSONArray)) {
			return;
		}

		JSONArray appAry = (JSONArray)result;

		Map keys = new HashMap();
		Map adIds = new HashMap();

		if(appAry == null) {
			MemoryCache.put("packageInstalled_L7", keys, MemoryCache.DEFAULT_TTL_SECONDS);
			return;
		}

		// An entry with a missing field throws JSONException, which is logged and skips only that
		// entry.
		for(int index = 0; index < appAry.length(); index++) {
			try {
				JSONObject appJson = appAry.getJSONObject(index);
				Object defaultPackage = appJson.get("default_package");
				String adId = appJson.getString("ad_id");

				if(defaultPackage != null && defaultPackage != JSONObject.NULL && adId != null && adId != JSONObject.NULL) {
					// Keyed by ad id and package, e.g. ad_id "12" with "com.example.app" gives
					// "12_com.example.app", so repeated pairs collapse into one entry.
					String k = adId + "_" + (String)defaultPackage;
					keys.put(k, (String)defaultPackage);
					adIds.put(k, adId);
				}
			}
			catch(JSONException e) {
				Logger.error(e);
			}
		}

		List installed = new ArrayList();

		for(Iterator it = keys.keySet().iterator(); it.hasNext();) {
			String k = (String)it.next();
			// Only ad ids whose package is installed are kept.
			if(CommonUtils.isPackageInstalled((String)keys.get(k))) {
				installed.add(adIds.get(k));
			}
		}

		MemoryCache.put("packageInstalled_L7", installed, MemoryCache.DEFAULT_TTL_SECONDS);
	}

	@Override
	public void onError(Throwable e) {
		Logger.error(e);
	}
}
