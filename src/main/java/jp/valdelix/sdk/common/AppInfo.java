/*
 * Process-wide holder of SDK state in static fields, reached through static methods; the single
 * instance exists only to serve getDomain. Until setup runs, the context and app id are null and
 * the environment is RELEASE. The udid and the logged-in map are guarded by the class lock and the
 * initialized flag is volatile; the other fields have no synchronization.
 */
package jp.valdelix.sdk.common;

import android.content.Context;
import android.net.Uri;

import java.util.HashMap;
import java.util.Map;

import jp.valdelix.sdk.common.cache.CommonUtils;

/**
 * SDK state shared by every part: the application context, app id and environment set by
 * NetworkCore.initializeCore, the udid, the user id, session flags.
 */
public final class AppInfo {

	private static final AppInfo instance = new AppInfo();

	private static Context context = null;
	private static String appliId = null;
	private static RunEnvironment environment = RunEnvironment.RELEASE;
	private static volatile boolean initialized = false;
	private static String udid = null;
	private static boolean udidChanged = false;
	private static String userId = null;
	private static String categoryId = null;
	private static boolean firstSession = true;
	/**
	 * Keyed by SdkType. A type that was never set reads as not logged in, because get returns null
	 * and Boolean.TRUE.equals(null) is false.
	 */
	private static final Map loggedIn = new HashMap();

	private AppInfo() {
	}

	public static AppInfo getInstance() {
		return instance;
	}

	static void setup(Context c, String appkey, RunEnvironment env) {
		// Only the application context is kept, whatever context was passed.
		context = c.getApplicationContext();
		appliId = appkey;
		environment = env;
	}

	/**
	 * Host of the environment's base URL: the domain the session cookies are kept under.
	 */
	public final String getDomain() {
		// Yields only the host part of the URL, without scheme, port or path.
		return Uri.parse(environment.getBaseUrl()).getHost();
	}

	public static Context getContext() {
		return context;
	}

	public static boolean isInitialized() {
		return initialized;
	}

	public static void markInitialized() {
		initialized = true;
	}

	public static RunEnvironment getEnvironment() {
		return environment;
	}

	public static String getAppliId() {
		return appliId;
	}

	public static String getAppVersion() {
		return CommonUtils.getVersionCode(context);
	}

	public static String getSdkName() {
		return "ValdelixSDK_Android_";
	}

	public static String getSdkVersion() {
		return "1.0.0";
	}

	public static synchronized String getUdid() {
		return udid;
	}

	public static synchronized void setUdid(String id) {
		udid = id;
	}

	public static synchronized void clearUdid() {
		udid = null;
	}

	public static void setUdidChanged(boolean changed) {
		udidChanged = changed;
	}

	public static String getUserId() {
		return userId;
	}

	public static void setUserId(String id) {
		userId = id;
	}

	/**
	 * The app's category, as the login answer gives it.
	 */
	public static String getCategoryId() {
		return categoryId;
	}

	public static void setCategoryId(String id) {
		categoryId = id;
	}

	public static boolean isFirstSession() {
		return firstSession;
	}

	public static void setFirstSession(boolean first) {
		firstSession = first;
	}

	public static synchronized boolean isLoggedIn(SdkType type) {
		return Boolean.TRUE.equals(loggedIn.get(type));
	}

	public static synchronized void setLoggedIn(SdkType type, boolean in) {
		// false is stored as a value, not removed.
		loggedIn.put(type, in);
	}

	/** Milliseconds. */
	public static int getConnectionTimeout() {
		return 10000;
	}

	/** Milliseconds. */
	public static int getReadTimeout() {
		return 30000;
	}

	/**
	 * Release builds allow no cheat (debug) settings.
	 */
	public static boolean isCheatAllowed() {
		return false;
	}
}
