/*
 * Fixes the ad id once per process, on the first startCheck that has a context. It uses ANDROID_ID
 * when present, or else a random UUID stored in the SDK_VALDELIX preferences and reused on later
 * launches. startCheck sets the id and its source together under the class lock.
 */
package jp.valdelix.sdk.common.cache;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.text.TextUtils;

import java.util.UUID;

import jp.valdelix.sdk.common.AppInfo;
import jp.valdelix.sdk.common.SdkType;
import jp.valdelix.sdk.common.util.CryptoUtils;

/**
 * The device's ad id, which becomes the SDK's udid: the ANDROID_ID of the device ("android_id"),
 * or else an id made once and kept in the SDK's preferences ("uuid"). Neither source carries a
 * limit-ad-tracking choice, so tracking is allowed once an id is known.
 */
public final class AdTrackingChecker {
	private static String adId = null;
	private static String udidSource = null;

	private AdTrackingChecker() {
	}

	public static synchronized void startCheck() {
		Context context = AppInfo.getContext();
		// Repeat calls return at once; a call without a context changes nothing, and a later call
		// can still succeed.
		if (adId != null || context == null) {
			return;
		}
		String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		if (!TextUtils.isEmpty(id)) {
			adId = id;
			udidSource = "android_id";
			return;
		}
		SharedPreferences prefs = CommonUtils.getPreferences(SdkType.SDK_VALDELIX);
		// The key is derived through CryptoUtils.encrypt; the UUID value is stored as it is.
		String key = CryptoUtils.encrypt("AdTrackingId", "uuid");
		id = prefs.getString(key, null);
		if (id == null) {
			id = UUID.randomUUID().toString();
			// commit writes at once, so the same UUID comes back after a restart.
			prefs.edit().putString(key, id).commit();
		}
		adId = id;
		udidSource = "uuid";
	}

	public static synchronized boolean isTrackingAllowed() {
		return adId != null;
	}

	/**
	 * Neither id source carries a limit-ad-tracking choice.
	 */
	public static boolean isLimited() {
		return false;
	}

	public static synchronized String getAdId() {
		return adId;
	}

	public static synchronized String getUdidSource() {
		return udidSource;
	}
}
