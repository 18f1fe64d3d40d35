/*
 * Robolectric check of device facts: locale codes, total memory, terminal ids and manifest config
 * values. Locale.setDefault is process-wide, so the test switches to Japan only around the reads
 * and restores the old default before any assertion, so a failing assertion cannot leave the
 * locale changed. Each Config instance remembers the length of its last getConfigData read, which
 * is why a fresh one is made before the missing-key case.
 */
package jp.obririx.android.common;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;
import java.util.Locale;
import jp.obririx.DeviceInfo;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

// B2
@RunWith(RobolectricTestRunner.class)
public class DeviceFactsTest {
	@Test
	public void deviceFacts() {
		Activity a = Robolectric.buildActivity(Activity.class).setup().get();
		Locale before = Locale.getDefault();
		Locale.setDefault(Locale.JAPAN);
		LanguageInfo lang = new LanguageInfo();
		assertEquals(0, lang.getLanguageCodeLength()); // asked before the code is read
		String device = DeviceInfo.getLocaleCode(), locale = LocaleInfo.getLocaleCode();
		byte[] language = lang.getLanguageCode();
		Locale.setDefault(before);
		assertEquals("ja_JP", device);
		assertEquals("ja_JP", locale);
		assertArrayEquals("ja".getBytes(), language);
		assertEquals(2, lang.getLanguageCodeLength());

		ActivityManager.MemoryInfo mem = new ActivityManager.MemoryInfo();
		// 3L << 30 is 3221225472 bytes. MemInfo reports that as 3072 (megabytes). The byte count
		// is above the int range, and DeviceInfo.getTotalMemory returns Integer.MAX_VALUE for it.
		mem.totalMem = 3L << 30;
		shadowOf((ActivityManager) a.getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(mem);
		assertEquals(3072, MemInfo.getTotalMem(a));
		assertEquals(Integer.MAX_VALUE, DeviceInfo.getTotalMemory(a));

		Config config = new Config();
		String serial = config.CallGetTerminalInfo(a, 1);
		String mac = config.CallGetTerminalInfo(a, 2);
		assertEquals(Build.SERIAL, serial);
		assertNotNull(mac);
		// Info type 3 yields the text "UNKNOWN" here.
		assertEquals("UNKNOWN", config.CallGetTerminalInfo(a, 3));
		// The Android id is the serial followed directly by the mac text.
		assertEquals(serial + mac, config.getAndroidId(a));
		assertEquals(1, config.getConfigIntData(a, "VersionObb1"));
		shadowOf(a.getPackageManager()).getInternalMutablePackageInfo(a.getPackageName())
				.applicationInfo.metaData.putString("ServerName", "local");
		assertEquals("local", new String(config.getConfigData(a, "ServerName")));
		// "local" is 5 bytes, so getDataLength gives the length of the last value read.
		assertEquals(5, config.getDataLength());
		config = new Config();
		assertNull(config.getConfigData(a, "NoSuchKey"));
		// A missing key gives null and resets the length to 0.
		assertEquals(0, config.getDataLength());
		assertEquals("1", config.getVersionCode(a));
		assertEquals("1.0", config.getVersionName(a));
	}
}
