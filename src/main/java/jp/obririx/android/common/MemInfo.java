/*
 * Reads the device's total RAM from ActivityManager and reports it in megabytes.
 */
package jp.obririx.android.common;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;

public class MemInfo {
	public static int getTotalMem(Activity a) {
		ActivityManager am = (ActivityManager) a.getSystemService(Context.ACTIVITY_SERVICE);
		ActivityManager.MemoryInfo info_out = new ActivityManager.MemoryInfo();
		am.getMemoryInfo(info_out);
		// Integer division drops the remainder: 3221225472 bytes gives 3072.
		return (int)(info_out.totalMem / 1048576); //MB単位
	}
}
