/*
 * Static helpers for the SDK: preferences for each SdkType, app and device queries, availability
 * checks that report failure through both callback styles, date and time strings, and SHA-256 hex
 * hashing. Most helpers return null, an empty string or false instead of throwing when a Context
 * or input is missing.
 */
package jp.valdelix.sdk.common.cache;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;

import java.io.File;
import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import jp.valdelix.sdk.common.AdCallback;
import jp.valdelix.sdk.common.AdError;
import jp.valdelix.sdk.common.AppInfo;
import jp.valdelix.sdk.common.ErrorCode;
import jp.valdelix.sdk.common.SdkType;
import jp.valdelix.sdk.common.http.ResultListener;

public final class CommonUtils {

    /**
     * Returns null until AppInfo has a Context, so callers must check the result.
     */
    public static SharedPreferences getPreferences(SdkType sdkType) {
        if (AppInfo.getContext() == null) return null;
        // Each SdkType gets its own preferences file named by getName().
        return AppInfo.getContext().getSharedPreferences(sdkType.getName(), Context.MODE_PRIVATE);
    }

    /**
     * Returns the app's own versionCode as a string, or an empty string when context is null or
     * the package lookup fails.
     */
    public static String getVersionCode(Context context) {
        if (context == null) return "";
        PackageManager pm = context.getPackageManager();
        String versionCode = "";
        try {
            PackageInfo packageInfo = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_ACTIVITIES);
            versionCode = String.valueOf(packageInfo.versionCode);
        } catch (PackageManager.NameNotFoundException e) {
            Logger.log(e);
        }
        return versionCode;
    }

    public static boolean isExternalStorageMounted() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    public static boolean isPackageInstalled(String packageName) {
        if (packageName == null) return false;
        // Any exception from the lookup, including one for an unknown package, is reported as not
        // installed.
        try {
            AppInfo.getContext().getPackageManager().getPackageInfo(packageName, PackageManager.GET_META_DATA);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Passes a fresh AdCallback, so failures reach the caller only through the listener and the
     * false return value.
     */
    public static boolean isAvailable(ResultListener listener) {
        return checkAvailable(listener, new AdCallback());
    }

    /**
     * The API level is checked before initialization, so an unsupported platform reports
     * VALDELIX_SDK_VERSION_NOT_SUPPORTED even when the SDK is not initialized. Each failure goes
     * to both listener and adCallback when they are non-null.
     */
    public static boolean checkAvailable(ResultListener listener, AdCallback adCallback) {
        if (!isApiSupported()) {
            // SDKでサポートされていないAPI
            if (listener != null)
                listener.onError(new AdError(ErrorCode.VALDELIX_SDK_VERSION_NOT_SUPPORTED));
            if (adCallback != null)
                adCallback.onFailed(ErrorCode.VALDELIX_SDK_VERSION_NOT_SUPPORTED.getCode(), ErrorCode.VALDELIX_SDK_VERSION_NOT_SUPPORTED.getMessage(), new AdError(ErrorCode.VALDELIX_SDK_VERSION_NOT_SUPPORTED));
            return false;
        }

        if (!AppInfo.isInitialized()) {
            if (listener != null)
                listener.onError(new AdError(ErrorCode.VALDELIX_NEED_TO_INITIALIZE));
            if (adCallback != null)
                adCallback.onFailed(ErrorCode.VALDELIX_NEED_TO_INITIALIZE.getCode(), ErrorCode.VALDELIX_NEED_TO_INITIALIZE.getMessage(), new AdError(ErrorCode.VALDELIX_NEED_TO_INITIALIZE));
            return false;
        }
        return true;
    }

    public static File getExternalFile(String filename) {
        return new File(Environment.getExternalStorageDirectory(), filename);
    }

    public static boolean isApiSupported() {
        // FROYO is API level 8, so any device at level 8 or above counts as supported.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO;
    }

    public static String getCurrentDate() {
        // A new formatter is created on each call rather than shared between threads, and
        // Locale.US keeps the digits ASCII whatever the device locale is.
        final SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        return sdf.format(Calendar.getInstance().getTime());
    }

    public static String getCurrentTime() {
        final SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss", Locale.US);
        return sdf.format(Calendar.getInstance().getTime());
    }

    /**
     * Stores key as true in the SDK_VALDELIX preferences, and commit writes it synchronously.
     * Without a Context the method does nothing.
     */
    public static void putFlag(String key) {
        SharedPreferences prefs = getPreferences(SdkType.SDK_VALDELIX);
        if (prefs == null) return;
        SharedPreferences.Editor editor = prefs.edit();
        if (editor == null) return;
        editor.putBoolean(key, true);
        editor.commit();
    }

    public static void removePreference(String key) {
        SharedPreferences prefs = getPreferences(SdkType.SDK_VALDELIX);
        if (prefs == null) return;
        SharedPreferences.Editor editor = prefs.edit();
        if (editor == null) return;
        editor.remove(key);
        editor.commit();
    }

    /**
     * Hashes the UTF-8 bytes of input and writes each digest byte as two lowercase hex digits,
     * giving 64 characters. Returns null if anything throws, such as a null input.
     */
    @SuppressLint("NewApi")
    public static String sha256Hex(String input) {
        try {
            MessageDigest md = MessageDigest.getInstance("SHA-256");
            md.update(input.getBytes(Charset.forName("UTF-8")));
            byte[] digest = md.digest();
            StringBuffer hexString = new StringBuffer();
            int value;
            for (int i = 0; i < digest.length; i++) {
                value = digest[i] & 0xff;
                // Integer.toHexString drops leading zeros, so byte 0x0a (value 10) alone would
                // give "a"; the added "0" turns it into "0a".
                if (value < 0x10) {
                    hexString.append("0");
                }
                hexString.append(Integer.toHexString(value));
            }
            return hexString.toString();
        } catch (Exception e) {
        }
        return null;
    }

    /**
     * Compares sdkName against each type's getName() in order, and a name that matches no type
     * yields SDK_UNKNOWN rather than null.
     */
    public static SdkType findSdkByName(String sdkName) {
        for (SdkType type : SdkType.values()) {
            if (type.getName().equals(sdkName))
                return type;
        }
        return SdkType.SDK_UNKNOWN;
    }
}
