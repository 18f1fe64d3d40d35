/*
 * Reads its base URL from the manifest meta-data on every call, so nothing is cached and no URL is
 * returned until AppInfo holds a context.
 */
package jp.valdelix.sdk.common;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

/**
 * Server environment. Its base URL is a setting: the application meta-data
 * "jp.valdelix.sdk.BASE_URL.<name>" of the manifest.
 */
public enum RunEnvironment {
	RELEASE, DEVELOP, STAGING;

	/**
	 * Returns null while the SDK has no context or the meta-data is missing.
	 */
	public final String getBaseUrl() {
		Context context = AppInfo.getContext();
		if (context == null) {
			return null;
		}
		try {
			Bundle meta = context.getPackageManager().getApplicationInfo(context.getPackageName(),
					PackageManager.GET_META_DATA).metaData;
			// For STAGING the key is "jp.valdelix.sdk.BASE_URL.STAGING", since name() is the
			// constant's own name; a missing key or a non-string value yields null.
			return meta == null ? null : meta.getString("jp.valdelix.sdk.BASE_URL." + name());
		} catch (PackageManager.NameNotFoundException e) {
			return null;
		}
	}
}
