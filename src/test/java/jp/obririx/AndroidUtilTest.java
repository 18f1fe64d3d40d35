/*
 * Robolectric checks of AndroidUtil's static helpers against a freshly set-up Activity of the test
 * app, and of the start/stop state of TouchEventIdleThrottlingMeasures. The first test covers
 * manifest meta-data, directories, assets, window flags, the clipboard and process control, in an
 * order that later steps rely on. PesStop and the first PesRebootCheck must kill nothing. The
 * killed-process record is cleared after PesExit so the final assertion can only be satisfied by
 * the reboot path.
 */
package jp.obririx;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Looper;
import android.os.Process;
import android.view.WindowManager;
import java.util.concurrent.RejectedExecutionException;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowProcess;

@RunWith(RobolectricTestRunner.class)
public class AndroidUtilTest {
	// B1
	@Test
	public void androidUtil() {
		Activity a = Robolectric.buildActivity(Activity.class).setup().get();
		String pkg = "jp.obririx.pawasaka";
		assertEquals("1", AndroidUtil.getMetaData(a, "VersionObb0"));
		// A missing meta-data key comes back as the text "null", not as a null reference.
		assertEquals("null", AndroidUtil.getMetaData(a, "NoSuchKey"));
		assertEquals(a.getFilesDir().getPath(), AndroidUtil.getApplicationDirectory(a));
		assertEquals(a.getCacheDir().getPath(), AndroidUtil.getCacheDirectory(a));
		assertEquals(a.getExternalFilesDir(null).getPath(), AndroidUtil.getExternalFilesDirectory(a));
		assertEquals(AndroidUtil.getExternalStorageDirectory(a) + "/" + pkg, AndroidUtil.getDebugDirectory(a));
		assertTrue(AndroidUtil.getDisplayDPI(a) > 0);
		assertEquals(Build.VERSION.SDK_INT, AndroidUtil.getOSVersion());
		assertEquals(0, AndroidUtil.getAppVersionCode(a)); // versionCode 1 without its last two digits
		assertEquals(a.getObbDir() + "/main.1." + pkg + ".obb", AndroidUtil.getMainExpansionFilePath(a));
		assertEquals(a.getObbDir() + "/patch.1." + pkg + ".obb", AndroidUtil.getPatchExpansionFilePath(a));

		assertTrue(AndroidUtil.isExistAssetFile(a, "version.txt"));
		// The asset "1.0\n1\n1\n" is 4+2+2 = 8 bytes.
		assertEquals(8, AndroidUtil.AssetFileSize(a, "version.txt"));
		assertEquals("1.0\n1\n1\n", new String(AndroidUtil.AssetFileRead(a, "version.txt")));
		assertFalse(AndroidUtil.isExistAssetFile(a, "none.txt"));
		assertEquals(0, AndroidUtil.AssetFileSize(a, "none.txt"));
		// A missing asset reports size 0 but reads as a one-byte array holding 0, never as null.
		assertArrayEquals(new byte[] {0}, AndroidUtil.AssetFileRead(a, "none.txt"));

		int keepOn = WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
		AndroidUtil.KeepScreenON(a);
		assertEquals(keepOn, a.getWindow().getAttributes().flags & keepOn);
		AndroidUtil.KeepScreenOFF(a);
		assertEquals(0, a.getWindow().getAttributes().flags & keepOn);

		assertTrue(AndroidUtil.SetTextOnClipboard(a, "copied"));
		// The main looper is drained so that any work SetTextOnClipboard queued has run before the
		// clip is read.
		shadowOf(Looper.getMainLooper()).idle();
		ClipboardManager cm = (ClipboardManager) a.getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals("copied", cm.getPrimaryClip().getItemAt(0).getText().toString());

		AndroidUtil.PesStop(a);
		assertTrue(shadowOf(a).isTaskMovedToBack());
		AndroidUtil.PesRebootCheck(a); // no reboot asked for: nothing happens
		assertNull(shadowOf(a).getNextStartedActivity());
		// No kill is recorded yet, so the kill seen after PesExit can be tied to PesExit alone.
		assertFalse(ShadowProcess.wasKilled(Process.myPid()));
		AndroidUtil.PesExit(a);
		assertTrue(ShadowProcess.wasKilled(Process.myPid()));
		// Clearing the record lets the last assertion prove that the second PesRebootCheck, after
		// PesReboot, restarted the activity and killed the process itself.
		ShadowProcess.clearKilledProcesses();
		AndroidUtil.PesReboot(a);
		assertTrue(a.isFinishing());
		AndroidUtil.PesRebootCheck(a);
		Intent restart = shadowOf(a).getNextStartedActivity();
		assertEquals(Activity.class.getName(), restart.getComponent().getClassName());
		assertTrue(ShadowProcess.wasKilled(Process.myPid()));
	}

	// B9
	@Test
	public void touchEventIdleThrottlingMeasures() {
		TouchEventIdleThrottlingMeasures t = new TouchEventIdleThrottlingMeasures();
		// start and stop return true only when they change the state; a repeated call returns
		// false.
		assertFalse(t.stop()); // stop before start
		assertTrue(t.start());
		assertFalse(t.start());
		assertTrue(t.stop());
		assertFalse(t.stop());
		assertTrue(t.start());
		// After shutdown, a running instance can still be stopped once, but any new start is
		// refused with RejectedExecutionException.
		t.shutdown();
		assertTrue(t.stop());
		try {
			t.start();
			fail("start after shutdown");
		} catch (RejectedExecutionException expected) {
		}
	}
}
