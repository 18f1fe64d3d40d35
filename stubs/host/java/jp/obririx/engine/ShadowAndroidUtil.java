/*
 * Stands in for the native game engine's side of jp.obririx.AndroidUtil's native methods (host
 * side, used under Robolectric): the engine only receives these calls, so each is printed.
 */
package jp.obririx.engine;

import jp.obririx.AndroidUtil;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(AndroidUtil.class)
public class ShadowAndroidUtil {
	@Implementation
	public static void OnPauseCallback() {
		Engine.receive("AndroidUtil.OnPauseCallback");
	}

	@Implementation
	public static void OnResumeCallback() {
		Engine.receive("AndroidUtil.OnResumeCallback");
	}

	@Implementation
	public static void OnWindowFocusChanged(boolean hasFocus) {
		Engine.receive("AndroidUtil.OnWindowFocusChanged " + hasFocus);
	}
}
