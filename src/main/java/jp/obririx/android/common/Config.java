/*
 * Gives an activity device identifiers, manifest meta-data values and package version info.
 * getConfigData caches its last result in configData and dataLength, so getDataLength reflects the
 * most recent getConfigData call.
 */
package jp.obririx.android.common;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;

public class Config {

	private static String TAG = "Config";
	private byte[] configData = null;
	
	private int dataLength = 0;
	/**
	 * Keeps its previous value (initially -1) when getConfigIntData fails.
	 */
	private int configIntData = -1;

	// kind: 1=シリアル番号, 2=MACアドレス
	public String CallGetTerminalInfo(final Activity act, final int kind){
			
		Context context = act.getApplicationContext();
			
		// kind 1 returns the build serial and kind 2 the Wi-Fi MAC.
		if (kind == 1) {
			return android.os.Build.SERIAL;
		} else if ( kind == 2 ) {

			final WifiManager wifiManager = (WifiManager) context.getSystemService( Context.WIFI_SERVICE );
	     		if ( wifiManager != null ) {
	     			final WifiInfo wifiInfo = wifiManager.getConnectionInfo();
	     			if ( wifiInfo != null ) {
	     				return wifiInfo.getMacAddress();
	     			}
	     		}
		}
		// Reached for any other kind or when no Wi-Fi info is available.
		return "UNKNOWN";

	}

	public String getAndroidId(final Activity act) {

		// SERIALとMACアドレスを結合
		String serialNo = this.CallGetTerminalInfo(act, 1);
		String macAdd	= this.CallGetTerminalInfo(act, 2);
		// Joined with no separator, so a failed lookup embeds "UNKNOWN" in the result.
		String androidId = serialNo + macAdd;
		
		return androidId;
	}

	public byte[] getConfigData(final Activity act, final String key) {

		try {
			ApplicationInfo appInfo = act.getPackageManager().getApplicationInfo(act.getPackageName(), PackageManager.GET_META_DATA);
			// Missing meta-data or a missing key throws NullPointerException. The catch turns that
			// into null and length 0.
			configData = appInfo.metaData.getString(key).getBytes("US-ASCII");
			dataLength = configData.length;
		} catch(Exception e) {
			e.printStackTrace();
			configData = null;
			dataLength = 0;
		}

		return configData;
	}

	public int getConfigIntData(final Activity act, final String key) {
		try {
			ApplicationInfo appInfo = act.getPackageManager().getApplicationInfo(act.getPackageName(), PackageManager.GET_META_DATA);
			// Bundle.getInt returns 0 for an absent key. If metaData is null, the catch leaves the
			// last stored value.
			configIntData = appInfo.metaData.getInt(key);
		} catch(Exception e ) {
			e.printStackTrace();
		}
		
		return configIntData;
	}

	public final int getDataLength() {

		return dataLength;
	}

	public String getVersionCode(final Activity act) {
		
		final Context context = act.getApplicationContext();
		final PackageManager manager = context.getPackageManager();
		
		// Fallback returned when the package lookup fails.
		String strVerCode = "1";
		
		try {
			final int code = manager.getPackageInfo( context.getPackageName(), 0).versionCode;	
			strVerCode = String.valueOf( code );
		
		} catch(PackageManager.NameNotFoundException e){
			e.printStackTrace();
		}
		
		return strVerCode;
	}
	
	public String getVersionName(final Activity act) {
		
		final Context context = act.getApplicationContext();
		final PackageManager manager = context.getPackageManager();
		
		String strVer = "1.0.0";
		
		try {
			strVer = manager.getPackageInfo( context.getPackageName(), 0).versionName;
		
		} catch(PackageManager.NameNotFoundException e){
			e.printStackTrace();
		}
		
		return strVer;
	}
}
