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
		// Total memory in bytes. The long is narrowed to int, keeping only its low 32 bits.
		return (int)(memInfo.totalMem);
	}
}
