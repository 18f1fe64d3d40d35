package jp.obririx;

import android.app.ActivityManager;
import android.content.Context;

import java.util.Locale;

public class DeviceInfo
{
	public static String getLocaleCode()
	{
		return Locale.getDefault().toString();
	}

	public static int getTotalMemory(Context context)
	{
		ActivityManager actManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		ActivityManager.MemoryInfo memInfo = new ActivityManager.MemoryInfo();
		actManager.getMemoryInfo(memInfo);
		// Total memory in bytes. Above what an int holds (2 GB), Integer.MAX_VALUE is returned.
		return (int)Math.min(memInfo.totalMem, Integer.MAX_VALUE);
	}
}
