/*
 * Exercises NativeLibLoader as the game's host activity under Robolectric: setup and lifecycle
 * side effects, system UI flags, GPS state codes, billing calls passed on to IaBillingManager,
 * push notifications and the clipboard. The controller is built per test instance, but setup runs
 * inside each test, so steps that must come before onCreate, such as serving the billing store,
 * clearing a static lock or posting an old notification, can go first. Background work is awaited
 * with await, which lets main-looper time pass between checks.
 */
package jp.obririx.pawasaka;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.view.WindowManager;
import com.android.vending.billing.InAppBillingStore;
import com.google.android.gms.games.GamesActivityResultCodes;
import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.time.Duration;
import java.util.function.BooleanSupplier;
import jp.obririx.android.psabilling.IaBillingManager;
import jp.obririx.firebase.fcm.MyFirebaseMessagingService;
import jp.valdelix.sdk.common.AdCallback;
import jp.valdelix.sdk.common.AppInfo;
import jp.valdelix.sdk.common.NetworkCore;
import jp.valdelix.sdk.init.ValdelixInitializer;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboIntentSender;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowNotificationManager;

/** Jobs A1, A2, A3, A5, A9 and A10 through NativeLibLoader as Robolectric builds it (A4, A6-A8, A11: PlayLoaderTest). */
@RunWith(RobolectricTestRunner.class)
public class LauncherTest {
	private final ActivityController<NativeLibLoader> controller = Robolectric.buildActivity(NativeLibLoader.class);
	/**
	 * get() returns the activity before any lifecycle call, so tests can hand it to helpers and
	 * call setup later.
	 */
	private final NativeLibLoader activity = controller.get();

	/** Runs the main looper (with time passing) until done, while background threads work. */
	private static void await(BooleanSupplier done) throws InterruptedException {
		// 300 rounds of 10 ms real sleep and 50 ms looper time give about 3 s real and 15 s
		// simulated before the assertion fails.
		for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
		}
		assertTrue(done.getAsBoolean());
	}

	private ShadowNotificationManager notifications() {
		return shadowOf((NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE));
	}

	/**
	 * Posts an unrelated notification under id 9, so the test can show that setup and restart
	 * clear all notifications.
	 */
	private void notifyOld() {
		((NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE)).notify(9, new Notification());
	}

	// A1: onCreate's steps, onStop/onStart to GameHelper, onResume, results handed to billing, GameHelper and Valdelix
	@Test
	public void launchAndLifecycle() throws Exception {
		IaBillingManager oldBilling = IaBillingManager.getInstance();
		// an init an earlier test left running (its looper gone) would keep the init lock
		Field lock = ValdelixInitializer.class.getDeclaredField("initializing");
		lock.setAccessible(true);
		lock.set(null, false);
		notifyOld();
		controller.setup();
		assertTrue(notifications().getAllNotifications().isEmpty());
		// Setup replaces the billing manager singleton with a new instance.
		assertNotSame(oldBilling, IaBillingManager.getInstance());
		// After onCreate the decor carries exactly the immersive-sticky and hide-navigation flags.
		assertEquals(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION,
				activity.getWindow().getDecorView().getSystemUiVisibility());
		// onCreate writes a "conversion\tdefault" line to the same conversions log Tracking uses.
		assertTrue(Files.readAllLines(new File(activity.getFilesDir(), "appAdForce/conversions.log").toPath()).contains("conversion\tdefault"));
		// The registration id and the SDK's application context both arrive asynchronously after
		// setup.
		await(() -> activity.registrationId != null && AppInfo.getContext() == activity.getApplicationContext());
		assertFalse(activity.isSignedIn()); // GameHelper set up, no sign-in on start

		activity.authenticate(activity);
		shadowOf(Looper.getMainLooper()).idle();
		// After authenticate, sign-in is still false through pause and stop; it is only seen as
		// true once the activity restarts and resumes.
		controller.pause().stop();
		assertFalse(activity.isSignedIn());
		notifyOld();
		controller.restart().resume();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(activity.isSignedIn());
		assertTrue(notifications().getAllNotifications().isEmpty());

		boolean[] closed = { false };
		// A callback registered with NetworkCore under request code 4321 shows that
		// onActivityResult passes that code on to it.
		NetworkCore.registerCallback(4321, new AdCallback() {
			@Override
			public void onClosed() {
				closed[0] = true;
			}
		});
		activity.onActivityResult(4321, Activity.RESULT_OK, null);
		assertTrue(closed[0]);
		// RESULT_RECONNECT_REQUIRED on the sign-in request code leaves the player signed out.
		activity.onActivityResult(NativeLibLoader.signInRequestCode, GamesActivityResultCodes.RESULT_RECONNECT_REQUIRED, null);
		assertFalse(activity.isSignedIn());
	}

	// A2: status bar hidden and shown (and kept so when focus returns), screen kept on, status bar height
	@Test
	public void screen() throws Exception {
		controller.setup();
		View decor = activity.getWindow().getDecorView();
		activity.HideStatusBar();
		await(() -> (decor.getSystemUiVisibility() & View.SYSTEM_UI_FLAG_FULLSCREEN) != 0);
		// Clearing the flags by hand and then regaining focus shows that focus reapplies
		// fullscreen while the bar is hidden.
		decor.setSystemUiVisibility(0);
		controller.windowFocusChanged(true);
		assertTrue((decor.getSystemUiVisibility() & View.SYSTEM_UI_FLAG_FULLSCREEN) != 0);
		activity.ShowStatusBar();
		await(() -> (decor.getSystemUiVisibility() & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0);
		controller.windowFocusChanged(true);
		// Once the bar is shown, focus restores only the immersive-sticky and hide-navigation
		// flags.
		assertEquals(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION, decor.getSystemUiVisibility());

		activity.setKeepScreenOn(true);
		await(() -> (activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
		activity.setKeepScreenOn(false);
		await(() -> (activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) == 0);
		// 24 dp at density 1 on a 320 px wide screen, in 640-wide units
		assertEquals(48, NativeLibLoader.getStatusBarHeight(activity));
	}

	// A3: GPS asks for the permission, starts when the activity resumes with it, gives the fix, stops
	@Test
	public void gps() throws Exception {
		controller.setup();
		// The asserts below follow the state codes: -2 before start, -5 while the permission is
		// requested, 0 once started, 1 after a fix, -4 after stop.
		assertEquals(-2, activity.GetGpsState());
		activity.StartGps();
		assertEquals(-5, activity.GetGpsState());
		assertEquals(Manifest.permission.ACCESS_FINE_LOCATION, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
		shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
		// The permission is granted between pause and resume, and resuming is what starts GPS.
		controller.pause().resume();
		assertEquals(0, activity.GetGpsState());
		LocationManager lm = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
		await(() -> {
			// Every round injects a fix into each enabled provider, so a listener registered after
			// the first round still gets one.
			for (String provider : lm.getProviders(true)) {
				Location fix = new Location(provider);
				fix.setLatitude(35.68);
				fix.setLongitude(139.76);
				shadowOf(lm).simulateLocation(fix);
			}
			return activity.GetGpsState() == 1;
		});
		assertEquals(35.68, activity.GetGpsLatitude(), 0);
		assertEquals(139.76, activity.GetGpsLongitude(), 0);
		activity.StopGps();
		assertEquals(-4, activity.GetGpsState());
		// Stopping also resets the stored latitude to 0.
		assertEquals(0.0, activity.GetGpsLatitude(), 0);
	}

	// A5: billing through NativeLibLoader: item list priced in yen, a buy the unpaid store ends as failed
	@Test
	public void billing() throws Exception {
		// The store is served before setup, so the manager created in onCreate can bind to it.
		InAppBillingStore.serve(activity.getApplication());
		controller.setup();
		activity.CallIaBillingManagerSetup();
		await(() -> activity.CallIaBillingManagerGetResult() == 1);
		activity.CallIaBillingManagerSetProductIdList(new String[] { "coin_100" });
		activity.CallIaBillingManagerRequestItemList();
		await(() -> activity.CallIaBillingManagerGetResult() != 0);
		assertTrue(activity.CallIaBillingManagerGetItemPriceString("coin_100").startsWith("\u00a5"));
		assertTrue(activity.CallIaBillingManagerGetItemPriceIsJPY());

		activity.CallIaBillingManagerBuy("coin_100", "player1");
		assertTrue(activity.CallIaBillingManagerTransactionProcessing());
		await(() -> shadowOf(activity).getLastIntentSenderRequest() != null);
		ShadowActivity.IntentSenderRequest screen = shadowOf(activity).getLastIntentSenderRequest();
		// The screen's saved intent is returned as the result data, as if the store's screen had
		// answered.
		activity.onActivityResult(screen.requestCode, Activity.RESULT_OK,
				shadowOf(((RoboIntentSender) screen.intentSender).getPendingIntent()).getSavedIntent());
		// The store does not approve the buy, so it ends in state 3 with nothing owned.
		assertEquals(3, activity.CallIaBillingManagerGetBuyState());
		assertFalse(activity.CallIaBillingManagerExistsPurchasedTransaction());
		assertFalse(activity.CallIaBillingManagerTransactionProcessing());
	}

	// A9: a push message shown while the game runs; its tap opens NativeLibLoader, which clears it
	@Test
	public void pushShownAndTapped() {
		controller.setup();
		// startCommand runs the messaging service on the intent, and that posts notification 1.
		Robolectric.buildService(MyFirebaseMessagingService.class,
				new Intent("com.google.firebase.MESSAGING_EVENT").putExtra("message", "Gift arrived")).create().startCommand(0, 1);
		Notification shown = notifications().getNotification(1);
		assertEquals("Gift arrived", shown.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		assertEquals("Pawasaka", shown.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
		Intent tap = shadowOf(shown.contentIntent).getSavedIntent();
		assertEquals(NativeLibLoader.class.getName(), tap.getComponent().getClassName());
		// A second NativeLibLoader started with the tap intent clears notification 1 during its
		// setup.
		Robolectric.buildActivity(NativeLibLoader.class, tap).setup();
		assertNull(notifications().getNotification(1));
	}

	// A10: copy to the system clipboard and paste back; an empty clipboard pastes ""
	@Test
	public void clipboard() {
		controller.setup();
		ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
		// The clipboard is cleared first, so pasteClipboard is shown to return "" for an empty
		// clip rather than null.
		clipboard.clearPrimaryClip();
		assertEquals("", NativeLibLoader.pasteClipboard());
		NativeLibLoader.copyClipboard("invite 123");
		// copyClipboard writes to the same system clipboard that the test reads back directly.
		assertEquals("invite 123", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
		assertEquals("invite 123", NativeLibLoader.pasteClipboard());
	}
}
