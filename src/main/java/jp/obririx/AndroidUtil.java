/*
 * Static helpers that take a Context, usually an Activity, to read package metadata and version
 * data, build storage and expansion-file paths, read bundled assets, and drive the window,
 * clipboard and process. Window and clipboard changes are posted through runOnUiThread, so callers
 * may be on any thread. PesReboot and PesRebootCheck share the static RebootFlag: the first marks
 * a restart and finishes the activity, and the second, once the flag is set, launches the same
 * activity class again and kills the process.
 */
package jp.obririx;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipDescription;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

public class AndroidUtil
{
	///  Android Metadata領域の変数を文字列として取得する
	public static String getMetaData(Context context, String key){
	    try {
	        final ApplicationInfo ai = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
	        // String concatenation turns the value into text, so an absent key gives the text
	        // "null", not an empty string.
	        return "" + ai.metaData.get(key);
	    } catch (PackageManager.NameNotFoundException e) {
	        e.printStackTrace();
	        return "";
	    }
	}

	// アプリケーションディレクトリのパスを返す.
	public static String getApplicationDirectory(Context context) {
		return context.getFilesDir().getPath();
	}

	// キャッシュディレクトリのパスを返す.
	public static String getCacheDirectory(Context context) {
		return context.getCacheDir().getPath();
	}

	// 外部領域内のアプリケーション固有 領域のパスを返す.
	public static String getExternalFilesDirectory(Context context) {
		return context.getExternalFilesDir(null).getPath();
	}

	// 外部領域のルートパスを返す.
	public static String getExternalStorageDirectory(Context context) {
		return Environment.getExternalStorageDirectory().getPath();
	}

	// 外部領域内のパッケージ名を表すパスを返す.
	public static String getDebugDirectory(Context context) {
		// Joins the external storage root with the package name, so root /sdcard and package a.b
		// give /sdcard/a.b; the directory is not created here.
		return Environment.getExternalStorageDirectory().getPath() +
			"/" + context.getPackageName();
	}

	/// 端末のDPIを取得する
	public static float getDisplayDPI(Context context){
		final WindowManager windowManager = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
		final DisplayMetrics metrics = new DisplayMetrics();
		windowManager.getDefaultDisplay().getMetrics(metrics);

		// Averages horizontal and vertical physical density, so xdpi 400 and ydpi 402 give 401.0.
		return (metrics.xdpi + metrics.ydpi) / 2.0f;
	}

	/// OS Level
	public static int getOSVersion()
	{
		return Build.VERSION.SDK_INT;
	}

	//VersionCodeの下2桁を除き、下6桁を取得する
	public static int getAppVersionCode(Context context){
	    PackageInfo info;
	    try {
	        info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
	    } catch (PackageManager.NameNotFoundException e) {
	        e.printStackTrace();
	        return 0;
	    }	

	    // Integer division drops the last two digits, then modulo keeps six: versionCode 123456789
	    // becomes 1234567, then 234567.
	    return (info.versionCode / 100) % 1000000;
	}

	public static String getMainExpansionFilePath(Context context)
	{
	    // The path is the OBB directory, then main.<VersionObb0 metadata>.<package name>.obb, so
	    // metadata 5 and package a.b end in /main.5.a.b.obb.
	    return context.getObbDir() + "/main." + getMetaData(context, "VersionObb0") + "." + context.getPackageName() + ".obb";
	}

	public static String getPatchExpansionFilePath(Context context)
	{
	    return context.getObbDir() + "/patch." + getMetaData(context, "VersionObb1") + "." + context.getPackageName() + ".obb";
	}

	///assets下にファイルが存在するか確認する
	public static boolean isExistAssetFile( Context context, String filename )
	{
		try{
			// Opening succeeds only if the asset exists, and the stream is closed at once; any
			// IOException counts as not found.
			context.getResources().getAssets().open(filename).close();
			return true;
		}
		catch( IOException e ){
			return false;
		}
	}

	///assets下のファイルサイズを取得する(呼び出し前にfilenameの存在チェックを行うこと)
	public static int AssetFileSize( Context context, String filename )
	{
	    int size;
	    try{
			InputStream is = context.getResources().getAssets().open(filename);
			// available() is used as the file size, and any IOException also gives 0, so a missing
			// asset and an empty one look the same.
			size = is.available();
			is.close();
		}
		catch( IOException e ){
		    size = 0;
		}

		return size;
	}
	///assets下のファイルを読み込む(呼び出し前にfilenameの存在チェックを行うこと)
	public static byte[] AssetFileRead( Context context, String filename )
	{
		byte[] readedData;
		try{
			InputStream is = context.getResources().getAssets().open(filename);
			int sz = is.available();
			// The buffer is sized from available(), and readFully fills it.
			readedData = new byte[sz];
			new DataInputStream(is).readFully(readedData);
			is.close();
		}
		catch( IOException e ){
			// Failure yields a one-byte array holding zero rather than null, which callers cannot
			// tell apart from a real one-byte asset.
			readedData = new byte[] { 0 };
		}

		return readedData;
	}

	///画面消灯を抑止します.
	/// @param   context  Androidのアクティビィです.
	public static void KeepScreenON(final Context context)
	{
		// The context must be an Activity, or the cast throws ClassCastException; runOnUiThread
		// runs the action at once on the UI thread and queues it from any other thread.
		Activity activity = (Activity)context;
		Runnable action = new Runnable() {
			public void run() {
				((Activity)context).getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
			}
		};
		activity.runOnUiThread(action);
	}

	///画面消灯の抑止を動作前に戻します.
	/// @param   context  Androidのアクティビィです.
	public static void KeepScreenOFF(final Context context)
	{
		Activity activity = (Activity)context;
		Runnable action = new Runnable() {
			public void run() {
				((Activity)context).getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
			}
		};
		activity.runOnUiThread(action);
	}

	/// アプリケーション一時停止(HOMEキーを押した状態)
	public static void PesStop(Context context)
	{
		((Activity)context).moveTaskToBack(true);
	}

	/// アプリケーション終了
	public static void PesExit(Context context)
	{
		android.os.Process.killProcess(android.os.Process.myPid());
	}

	///アプリケーションの再起動を予約する
	public static void PesReboot(Context context)
	{
		// This only records the request and finishes the activity; the restart happens when
		// PesRebootCheck later sees the flag.
		RebootFlag = true;
		((Activity)context).finish();
	}

	///アプリケーションの再起動を確認する
	public static void PesRebootCheck(Context context)
	{
		if( RebootFlag == true )
		{
			// The explicit intent names the activity's own class, so a fresh instance starts
			// before the process is killed.
			Intent intent = new Intent();
			intent.setClass(
				(Activity)context,
				((Activity)context).getClass());
			((Activity)context).startActivity(intent);

			// プロセス終了。これを行わないと以前の状態で再起動してしまう
			android.os.Process.killProcess(android.os.Process.myPid());
		}
	}

	/** Posts the string to the system clipboard on the UI thread; always returns true. */
	public static boolean SetTextOnClipboard(final Context context, final String text) {
		// Any exception inside the posted action is logged and swallowed, so the result says
		// nothing about whether the copy worked.
		Activity activity = (Activity)context;
		Runnable action = new Runnable() {
			public void run() {
				try {
					final ClipData.Item textItem = new ClipData.Item(text);
					final String[] mimeTypes = {ClipDescription.MIMETYPE_TEXT_PLAIN};
					final ClipData cd = new ClipData(new ClipDescription("text_data", mimeTypes), textItem);
					((ClipboardManager)((Activity)context).getSystemService(Context.CLIPBOARD_SERVICE)).setPrimaryClip(cd);				
				} catch (Exception e) {
					Logger.e("PesApplication", "", e);
				}
			}
		};
		activity.runOnUiThread(action);
		return true;
	}

	/**
	 * The bodies live in a native library, which must be loaded before the first call or
	 * UnsatisfiedLinkError is thrown.
	 */
	public static native void OnPauseCallback();
	public static native void OnResumeCallback();
	public static native void OnWindowFocusChanged(boolean hasFocus);

	/**
	 * Because it is static, it lives as long as the process and starts false again after the kill
	 * in PesRebootCheck.
	 */
	private static boolean RebootFlag = false;
}
