/*
 * Robolectric tests of several screen helpers: text measuring and texture filling in
 * SystemFontTexture, system UI flags in StatusBar, and AssertDialog, AssetsFile and WebBrowser.
 * StatusBar's hide and show requests take effect only after time passes and the main looper is
 * drained. The test therefore polls with 10 ms sleeps, at most 200 times (2 s), until the flags
 * match.
 */
package jp.obririx.android.common;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class ScreenHelpersTest {
	// B6 (default graphics mode, which also runs on Arm: no glyphs are drawn there, so this
	// checks the texture's rounded-up size and the text measures)
	@Test
	public void systemFontTexture() {
		assertTrue(SystemFontTexture.getTextWidth("WW", 16) > SystemFontTexture.getTextWidth("W", 16));
		// Empty text measures exactly 0.
		assertEquals(0f, SystemFontTexture.getTextWidth("", 16), 0f);
		for (String text : new String[] {"WWWWWW", ""}) {
			// 30 × 20 rounds up to 32 × 32 = 1024 pixels. The array has 2049 entries, so index
			// 1023 must be overwritten while index 1024 keeps the fill value, for empty text as
			// well.
			int[] px = new int[64 * 32 + 1]; // 30 x 20 rounds up to 32 x 32
			java.util.Arrays.fill(px, 0x12345678);
			SystemFontTexture.createSystemFontTexture(text, 0xFFFFFFFF, 30, 20, 16, px);
			assertNotEquals(0x12345678, px[32 * 32 - 1]);
			assertEquals(0x12345678, px[32 * 32]);
		}
	}

	// B7
	@Test
	public void statusBar() throws Exception {
		Activity a = Robolectric.buildActivity(Activity.class).setup().get();
		View decor = a.getWindow().getDecorView();
		// The shown state is immersive sticky with hidden navigation; the hidden state adds
		// FULLSCREEN on top.
		int shown = View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
		int hidden = shown | View.SYSTEM_UI_FLAG_FULLSCREEN;
		StatusBar.onCreate(a);
		StatusBar.onStart(a);
		assertEquals(shown, decor.getSystemUiVisibility());
		StatusBar.HideStatusBar();
		for (int i = 0; i < 200 && decor.getSystemUiVisibility() != hidden; i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertEquals(hidden, decor.getSystemUiVisibility());
		// After the flags are cleared, regaining focus reapplies the last requested state.
		decor.setSystemUiVisibility(0);
		StatusBar.onWindowFocusChanged(true);
		assertEquals(hidden, decor.getSystemUiVisibility());
		StatusBar.ShowStatusBar();
		for (int i = 0; i < 200 && decor.getSystemUiVisibility() != shown; i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertEquals(shown, decor.getSystemUiVisibility());
		float density = a.getResources().getDisplayMetrics().density;
		int width = a.getResources().getDisplayMetrics().widthPixels;
		// Height is the rounded-up pixel size of 24 dp scaled to a 640-wide screen. For example,
		// density 2 and width 720 give ceil(48) × 640 / 720 = 42.67, which truncates to 42.
		assertEquals((int) (Math.ceil(24 * density) * 640f / width), StatusBar.getStatusBarHeight());
		assertFalse(StatusBar.IsStatusBarFixed());
		StatusBar.HideStatusBar(); // asked for just before the stop, done after it
		StatusBar.onStop();
		StatusBar.onWindowFocusChanged(true); // no activity any more: nothing happens
		// Waits up to 2 s for the requested hide to be posted, then runs it while no activity is
		// attached. The later onStart and focus change then apply it.
		for (int i = 0; i < 200 && shadowOf(Looper.getMainLooper()).isIdle(); i++) {
			Thread.sleep(10);
		}
		shadowOf(Looper.getMainLooper()).idle();
		StatusBar.onStart(a);
		StatusBar.onWindowFocusChanged(true);
		assertEquals(hidden, decor.getSystemUiVisibility());
	}

	// B8
	@Test
	public void dialogAssetsAndBrowser() {
		Activity a = Robolectric.buildActivity(Activity.class).setup().get();
		// The first argument becomes the message and the second the title. The dialog cannot be
		// cancelled.
		AssertDialog.showDialog(a, "index out of range", "jp.obririx.pawasaka");
		shadowOf(Looper.getMainLooper()).idle();
		AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(alert.isShowing());
		assertEquals("jp.obririx.pawasaka", shadowOf(alert).getTitle().toString());
		assertEquals("index out of range", shadowOf(alert).getMessage().toString());
		assertFalse(shadowOf(alert).isCancelable());

		AssetsFile assets = new AssetsFile();
		assertEquals("jp.obririx.pawasaka", AssetsFile.getPackageName(a));
		assertTrue(assets.IsExist(a, "version.txt"));
		// An empty name does not count as an existing asset.
		assertFalse(assets.IsExist(a, ""));
		assertEquals("1.0\n1\n1\n", assets.ReadVersion(a));

		// The URL is opened as an ACTION_VIEW intent from the given activity.
		new WebBrowser().BrowserStartUp(a, "http://127.0.0.1/help");
		Intent view = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("http://127.0.0.1/help", view.getDataString());
	}
}
