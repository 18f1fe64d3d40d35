/*
 * Robolectric test that Tracking.sendEvent appends one tab-separated line per event to
 * appAdForce/conversions.log under the activity's files directory, and adds the sku as a third
 * field only when one is passed.
 */
package jp.obririx.android.common;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TrackingTest {
	// A11: Tracking.sendEvent records an LTV conversion, with the sku when given
	@Test
	public void eventsAreRecordedAsConversions() throws Exception {
		// setup() runs the activity through create, start and resume, so getFilesDir points at the
		// sandbox's data directory that the log is read back from.
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		new Tracking().sendEvent(activity, 3);
		new Tracking().sendEvent(activity, 12, "jp.obririx.pawasaka.coin100");
		// Both events go to the same file in call order, so the whole file is compared as an
		// ordered list.
		assertEquals(Arrays.asList("ltv\t3", "ltv\t12\tjp.obririx.pawasaka.coin100"),
				Files.readAllLines(new File(activity.getFilesDir(), "appAdForce/conversions.log").toPath()));
	}
}
