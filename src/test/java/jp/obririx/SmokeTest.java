package jp.obririx;

import static org.junit.Assert.assertEquals;

import org.robolectric.RuntimeEnvironment;
import android.content.Context;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SmokeTest {
	@Test
	public void metaData() {
		Context c = RuntimeEnvironment.getApplication();
		assertEquals("1", AndroidUtil.getMetaData(c, "VersionObb0"));
		assertEquals("Pawasaka", c.getString(jp.obririx.pawasaka.R.string.app_name));
	}
}
