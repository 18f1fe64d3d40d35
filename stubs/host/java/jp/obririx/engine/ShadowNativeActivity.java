/*
 * Stands in for the native game engine's side of android.app.NativeActivity (host side, used under
 * Robolectric by the tests and the start program). NativeActivity.onCreate would load the engine's
 * library (android.app.lib_name) through a BaseDexClassLoader, which Robolectric does not have; here
 * onCreate runs only Activity.onCreate, and the lifecycle calls NativeActivity hands to the engine
 * are printed as the engine receives them.
 */
package jp.obririx.engine;

import static org.robolectric.util.reflector.Reflector.reflector;

import android.app.Activity;
import android.app.NativeActivity;
import android.os.Bundle;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

@Implements(NativeActivity.class)
public class ShadowNativeActivity extends ShadowActivity {
	@RealObject
	private NativeActivity nativeActivity;

	@Implementation
	protected void onCreate(Bundle savedInstanceState) {
		// Android's NativeActivity.onCreate also takes the window's surface and input queue and
		// loads the native code; this runs only Activity.onCreate, through a direct call that
		// skips NativeActivity's own body.
		reflector(ActivityReflector.class, nativeActivity).onCreate(savedInstanceState);
		Engine.receive("NativeActivity.onCreate " + nativeActivity.getClass().getName());
	}

	@Implementation
	protected void onStartNative(long handle) {
		Engine.receive("NativeActivity.onStart");
	}

	@Implementation
	protected void onResumeNative(long handle) {
		Engine.receive("NativeActivity.onResume");
	}

	@Implementation
	protected byte[] onSaveInstanceStateNative(long handle) {
		Engine.receive("NativeActivity.onSaveInstanceState");
		return null;
	}

	@Implementation
	protected void onPauseNative(long handle) {
		Engine.receive("NativeActivity.onPause");
	}

	@Implementation
	protected void onStopNative(long handle) {
		Engine.receive("NativeActivity.onStop");
	}

	@Implementation
	protected void onConfigurationChangedNative(long handle) {
		Engine.receive("NativeActivity.onConfigurationChanged");
	}

	@Implementation
	protected void onLowMemoryNative(long handle) {
		Engine.receive("NativeActivity.onLowMemory");
	}

	@Implementation
	protected void onWindowFocusChangedNative(long handle, boolean focused) {
		Engine.receive("NativeActivity.onWindowFocusChanged " + focused);
	}

	@Implementation
	protected void unloadNativeCode(long handle) {
		Engine.receive("NativeActivity.onDestroy (unload)");
	}

	@ForType(Activity.class)
	interface ActivityReflector {
		@Direct
		void onCreate(Bundle savedInstanceState);
	}
}
