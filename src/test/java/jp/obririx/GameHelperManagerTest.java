/*
 * Robolectric tests of GameHelperManager's static sign-in, achievement and lifecycle calls.
 * Unlocked achievement ids are read back from the "games_achievements" shared preferences as a
 * string set keyed by the player id. Sign-in completes only when the main looper is drained, so
 * idle() follows every call that signs in. Each test starts with onCreate on its own Activity.
 */
package jp.obririx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;
import java.util.Arrays;
import java.util.HashSet;
import jp.obririx.pawasaka.R;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class GameHelperManagerTest {
	/**
	 * JUnit makes a new instance for each test method, so each test gets its own Activity and
	 * preferences handle.
	 */
	private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
	private final SharedPreferences unlocked = activity.getSharedPreferences("games_achievements", Context.MODE_PRIVATE);

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	// B11 (and A6's path): authenticate, player, unlocks by index, achievements screen and its result
	@Test
	public void signInUnlockAndAchievementsScreen() {
		GameHelperManager.onCreate(activity);
		GameHelperManager.authenticate(activity);
		// Right after authenticate, sign-in is still pending; only after idle is the player signed
		// in and isLoginIn false again.
		assertTrue(GameHelperManager.isLoginIn());
		idle();
		assertTrue(GameHelperManager.isSignedIn());
		assertFalse(GameHelperManager.isLoginIn());
		assertEquals("Player", GameHelperManager.getPlayerName());

		// Index 999 maps to no achievement, so the stored set holds exactly the ids for indexes 0
		// and 5.
		GameHelperManager.unlockAchievements(activity, new int[] {0, 999});
		GameHelperManager.unlockAchievement(activity, 5);
		assertEquals(new HashSet<String>(Arrays.asList(activity.getString(R.string.achievement_pawasaka_login_2),
				activity.getString(R.string.achievement_pawasaka_success_5))),
				unlocked.getStringSet(GameHelperManager.getPlayerId(), null));

		GameHelperManager.showAchievement(activity);
		ShadowActivity.IntentForResult screen = shadowOf(activity).getNextStartedActivityForResult();
		// 1001 is the request code that showAchievement starts the screen with; onActivityResult
		// below answers with the same code.
		assertEquals(1001, screen.requestCode);
		// the player signs out inside the achievements screen
		GameHelperManager.onActivityResult(1001, 10001, null);
		assertFalse(GameHelperManager.isSignedIn());
	}

	@Test
	public void signedOutUnlocksNothingAndShowAchievementSignsInFirst() {
		GameHelperManager.onCreate(activity);
		GameHelperManager.unlockAchievement(activity, 0);
		// While signed out, unlocking writes nothing to the preferences.
		assertTrue(unlocked.getAll().isEmpty());

		// showAchievement signs in first; the screen is started only after the looper runs that
		// sign-in.
		GameHelperManager.showAchievement(activity);
		idle();
		assertTrue(GameHelperManager.isSignedIn());
		assertEquals(1001, shadowOf(activity).getNextStartedActivityForResult().requestCode);

		// a user sign-in is resumed on the next start; a sign-out is not
		GameHelperManager.onStop();
		GameHelperManager.onStart(activity);
		idle();
		assertTrue(GameHelperManager.isSignedIn());
		// signOut before onStop is what keeps the following onStart from signing back in.
		GameHelperManager.signOut(activity);
		GameHelperManager.onStop();
		GameHelperManager.onStart(activity);
		idle();
		assertFalse(GameHelperManager.isSignedIn());
	}
}
