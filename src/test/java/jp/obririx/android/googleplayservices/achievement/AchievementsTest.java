/*
 * Checks that CommonUtilities returns the registration id it was last given, including null after
 * it is cleared, and that Achievements.getString maps indices 0 to 31 to 32 distinct non-empty ids
 * read from the app's resources while returning "" outside that range.
 */
package jp.obririx.android.googleplayservices.achievement;

import static org.junit.Assert.*;

import android.content.res.Resources;
import java.util.HashSet;
import java.util.Set;
import jp.obririx.android.googleplayservices.gcm.CommonUtilities;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

// B12
@RunWith(RobolectricTestRunner.class)
public class AchievementsTest {
	@Test
	public void registrationIdAndAchievementIds() {
		CommonUtilities.setRegisterId("APA91-reg");
		assertEquals("APA91-reg", CommonUtilities.getRegisterId());
		// Setting null is checked as well and leaves no id behind for later tests.
		CommonUtilities.setRegisterId(null);
		assertNull(CommonUtilities.getRegisterId());

		Resources res = RuntimeEnvironment.getApplication().getResources();
		assertEquals("pawasaka_login_2", Achievements.getString(0, res));
		assertEquals("pawasaka_challenge_100", Achievements.getString(31, res));
		Set<String> ids = new HashSet<String>();
		// A set is used so two indices that map to the same id would shrink the count below 32.
		for (int i = 0; i < 32; i++) {
			ids.add(Achievements.getString(i, res));
		}
		assertEquals(32, ids.size());
		assertFalse(ids.contains(""));
		// Both edges are checked: 32 is one past the last index and -1 is one before the first.
		assertEquals("", Achievements.getString(32, res)); // no such achievement
		assertEquals("", Achievements.getString(-1, res));
	}
}
