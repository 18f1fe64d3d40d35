/*
 * Drives a NativeLibLoader that Robolectric creates, starts and resumes from a VIEW intent
 * carrying a link URI. It calls the activity's sign-in, achievement, notification alarm, cloud
 * save, push registration and conversion-log methods, and checks the results through Robolectric
 * shadows and the app's own preferences and files. JUnit builds a new test object for each test,
 * so each test gets its own activity from the field. idle drains the main looper for work the
 * activity posts there, and await polls for results that a background task hands back.
 */
package jp.obririx.pawasaka;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashSet;
import java.util.function.BooleanSupplier;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;

/** Jobs A4, A6, A7, A8 and A11 through NativeLibLoader as Robolectric builds it (A1-A3, A5, A9, A10: LauncherTest). */
@RunWith(RobolectricTestRunner.class)
public class PlayLoaderTest {
	/**
	 * setup runs onCreate, onStart and onResume, so the install conversion, the link's
	 * reengagement and the session are already logged when a test begins.
	 */
	private final NativeLibLoader activity = Robolectric.buildActivity(NativeLibLoader.class,
			new Intent(Intent.ACTION_VIEW, Uri.parse("pawasaka://event/1"))).setup().get();

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Waits for a background task (AsyncTask) of the activity. */
	private static void await(BooleanSupplier done) throws InterruptedException {
		// At most 1000 rounds of a 10 ms sleep and a looper idle, about ten seconds, run before
		// the assertion below fails the test.
		for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
			Thread.sleep(10);
			idle();
		}
		assertTrue(done.getAsBoolean());
	}

	// A6: authenticate, player, unlocks by index, achievements screen, signOut
	@Test
	public void playGames() {
		activity.authenticate(activity);
		assertTrue(activity.isLoginIn());
		// The login stays in progress until the main looper runs, so the signed-in state is
		// checked only after idle.
		idle();
		assertTrue(activity.isSignedIn());
		assertFalse(activity.isLoginIn());
		assertEquals("Player", activity.GetPlayerName());
		// Index 999 is expected to unlock nothing, so the stored set holds just the two ids that
		// the test pairs with indices 1 and 2.
		activity.unlockAchievements(activity, new int[] {1, 999});
		activity.unlockAchievement(activity, 2);
		assertEquals(new HashSet<String>(Arrays.asList(activity.getString(R.string.achievement_pawasaka_login_7),
				activity.getString(R.string.achievement_pawasaka_login_14))),
				activity.getSharedPreferences("games_achievements", Context.MODE_PRIVATE).getStringSet(activity.GetPlayerId(), null));
		activity.showAchievement(activity);
		assertEquals(1001, shadowOf(activity).getNextStartedActivityForResult().requestCode);
		activity.signOut(activity);
		assertFalse(activity.isSignedIn());
	}

	// A4: CallNotificationFire(delay, id, message) sets the alarm for that id after delay seconds; CallNotificationCancel drops it
	@Test
	public void notificationFireAndCancel() {
		ShadowAlarmManager alarms = shadowOf((AlarmManager) activity.getSystemService(Context.ALARM_SERVICE));
		activity.CallNotificationFire(60, 5, "Stamina is full");
		ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
		// 60 seconds become 60000 ms on elapsedRealtime; exact equality relies on Robolectric's
		// clock not moving between the call and this line.
		assertEquals(SystemClock.elapsedRealtime() + 60000L, alarm.triggerAtTime);
		assertEquals(5, shadowOf(alarm.operation).getSavedIntent().getIntExtra("local_notification_id", 0));
		activity.CallNotificationCancel(5);
		assertTrue(alarms.getScheduledAlarms().isEmpty());
	}

	// A7: saveToCloud then IsSaved: -1 while the save cannot be opened (signed out), 1 once saved
	@Test
	public void cloudSave() throws Exception {
		activity.saveToCloud("slot1", new byte[] {1, 2, 3});
		// 0 means the save has not answered yet; while signed out, the value must settle at -1.
		await(() -> activity.IsSaved() != 0);
		assertEquals(-1, activity.IsSaved());
		activity.authenticate(activity);
		idle();
		activity.saveToCloud("slot1", new byte[] {1, 2, 3});
		await(() -> activity.IsSaved() != 0);
		assertEquals(1, activity.IsSaved());
	}

	// A8: the registration task from onCreate, GetRegistrationId, IsRegistrationIdChanged, SaveRegistrationId
	@Test
	public void pushRegistration() throws Exception {
		await(() -> activity.GetRegistrationId() != null);
		assertTrue(activity.IsRegistrationIdChanged());
		activity.SaveRegistrationId();
		assertFalse(activity.IsRegistrationIdChanged());
	}

	// A11: the install conversion (onCreate), the re-engagement of a link launch and the session (onResume)
	@Test
	public void lifecycleConversions() throws Exception {
		assertEquals(Arrays.asList("conversion\tdefault", "reengagement\tpawasaka://event/1", "session"),
				Files.readAllLines(new File(activity.getFilesDir(), "appAdForce/conversions.log").toPath()));
	}
}
