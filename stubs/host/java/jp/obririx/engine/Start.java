/*
 * The start program: stands in for the device and the native game engine (host side). It starts the
 * ad server stand-in from stubs/ (jp.valdelix.server.AdServerStandIn), launches
 * jp.obririx.pawasaka.NativeLibLoader through its lifecycle under Robolectric, then makes the calls
 * the engine would make, read from a text file, printing each call and its result.
 * It holds no assertions and is not one of the tests (surefire does not pick up the name "Start").
 *
 * Run: mvn -B -q test-compile exec:exec@start [-Dcalls=examples/calls.txt]
 *
 * One line of the call file is one of:
 *   # comment
 *   idle                       run the main looper and what the host does (started services, activities,
 *                              web pages loaded, the purchase screen answered)
 *   sleep 500                  let 500 ms pass (real and looper time), idling all along
 *   broadcast "ACTION" k="v"...  sendBroadcast of an intent for this package with string extras
 *   service "ACTION" k="v"...    startService of the app's service that answers ACTION
 *   grant                      the user allows the last permission request; the permission dialog
 *                              pauses and resumes the activity
 *   location 35.68 139.76      a location fix from the GPS and network providers
 *   type "text"                type into the topmost shown text box
 *   views                      print the views of the open windows (topmost last)
 *   click "text" | Name        tap the topmost view showing that text (or picture file), or of that class
 *   link "url"                 tap a link to url in the topmost web view (its WebViewClient decides)
 *   link page "prefix"         tap the first link starting with prefix in the page that web view shows
 *   back                       press the back key (to the topmost window that takes keys)
 *   video end                  the shown video plays to its end (a video given a source is prepared at once)
 *   [name =] target args...    a call; the result is kept under name when given
 * where target is: method (of the activity), name.method (controller, valdelix or a kept name),
 * Class.method (short name of a class under jp.obririx; an instance method gets one instance per
 * class), or new Class. Arguments: "strings", ints, longs (1L), floats (1.5), booleans, null,
 * arrays [1,2] or ["a","b"] and new arrays int[16].
 * Context, Activity and Resources parameters that the line leaves out are given the activity.
 */
package jp.obririx.engine;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.graphics.drawable.BitmapDrawable;
import android.location.Location;
import android.location.LocationManager;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.WindowManagerGlobal;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.VideoView;
import com.android.vending.billing.InAppBillingStore;
import java.io.File;
import java.lang.reflect.Array;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Stream;
import jp.obririx.pawasaka.NativeLibLoader;
import jp.valdelix.server.AdServerStandIn;
import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowEnvironment;

@RunWith(RobolectricTestRunner.class)
public class Start {
	public static void main(String[] args) throws Exception {
		String calls = args.length > 0 ? args[0] : "examples/calls.txt";
		if (!Files.isReadable(Paths.get(calls))) {
			System.out.println("start: no call file " + calls);
			System.exit(2);
		}
		System.setProperty("start.calls", calls);
		AdServerStandIn server = new AdServerStandIn().start(AdServerStandIn.DEFAULT_PORT);
		System.out.println("host: AdServerStandIn.start " + AdServerStandIn.DEFAULT_PORT);
		Result result;
		try {
			result = new JUnitCore().run(Start.class);
		} finally {
			Map<String, Integer> count = new java.util.TreeMap<>();
			for (AdServerStandIn.Request r : server.requests()) {
				count.merge(r.endpoint.replaceAll("^files/.*", "files/*"), 1, Integer::sum);
			}
			System.out.println("host: AdServerStandIn received " + count);
			server.stop();
			System.out.println("host: AdServerStandIn.stop");
		}
		for (Failure f : result.getFailures()) {
			System.out.println("start failed: " + f.getTrace());
		}
		System.exit(result.wasSuccessful() ? 0 : 1);
	}

	Application app;
	NativeLibLoader activity;
	ActivityController<NativeLibLoader> controller;
	final Map<String, Object> vars = new HashMap<>();
	final Map<Class<?>, Object> instances = new HashMap<>();
	final Map<ActivityController<? extends Activity>, ShadowActivity.IntentForResult> opened = new LinkedHashMap<>();
	final Set<View> prepared = Collections.newSetFromMap(new java.util.WeakHashMap<>());
	final Map<WebView, String> loaded = new java.util.WeakHashMap<>();
	final Set<Notification> shown = Collections.newSetFromMap(new java.util.IdentityHashMap<>());

	@Test
	public void run() throws Exception {
		app = RuntimeEnvironment.getApplication();
		ShadowAlarmManager.setAutoSchedule(true);
		// a device with 3 GB of memory
		android.app.ActivityManager.MemoryInfo memory = new android.app.ActivityManager.MemoryInfo();
		// The shadow reports these fixed figures, 3 GB total and 1 GB free, on every query,
		// whereas a device's free memory changes as apps run.
		memory.totalMem = 3L << 30;
		memory.availMem = 1L << 30;
		shadowOf((android.app.ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(memory);
		// and external storage (the OBB folder is under it)
		ShadowEnvironment.addExternalDir("sdcard");
		// the store's billing service behind its bind intent
		InAppBillingStore.serve(app);
		System.out.println("host: launching " + NativeLibLoader.class.getName());
		controller = Robolectric.buildActivity(NativeLibLoader.class).setup().windowFocusChanged(true);
		activity = controller.get();
		vars.put("controller", controller);
		idle();
		Path file = Paths.get(System.getProperty("start.calls", "examples/calls.txt"));
		for (String line : Files.readAllLines(file, StandardCharsets.UTF_8)) {
			line = line.trim();
			if (line.isEmpty() || line.startsWith("#")) {
				continue;
			}
			System.out.println("> " + line);
			try {
				perform(line);
			} catch (Throwable t) {
				report(t);
			}
			checkKilled();
		}
		if (!activity.isDestroyed()) {
			System.out.println("host: closing " + NativeLibLoader.class.getSimpleName());
			controller.pause().stop().destroy();
			idle();
		}
	}

	void perform(String line) throws Exception {
		List<String> t = tokens(line);
		String head = t.get(0);
		if (head.equals("idle")) {
			idle();
		} else if (head.equals("sleep")) {
			long ms = Long.parseLong(t.get(1));
			// Time moves in steps of at most 50 ms: real sleep first, then the same span of looper
			// time, then the host's work. For example, sleep 120 gives steps of 50, 50 and 20. A
			// task due inside a step runs at the step's end, up to 50 ms later than on a device,
			// where both clocks move together.
			for (long done = 0; done < ms; done += 50) {
				long step = Math.min(50, ms - done);
				Thread.sleep(step);
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(step));
				host();
			}
			idle();
		} else if (head.equals("broadcast") || head.equals("service")) {
			Intent intent = intent(t.subList(1, t.size()), head.equals("service"));
			if (head.equals("broadcast")) {
				activity.sendBroadcast(intent);
			} else {
				activity.startService(intent);
			}
			System.out.println("= " + intent + " " + intent.getExtras());
		} else if (head.equals("grant")) {
			ShadowActivity.PermissionsRequest req = shadowOf(activity).getLastRequestedPermission();
			if (req == null) {
				throw new IllegalArgumentException("no permission was asked for");
			}
			String[] perms = req.requestedPermissions;
			shadowOf(app).grantPermissions(perms);
			// the permission dialog covers the activity: paused, answered, resumed
			controller.pause();
			// The all-zero results array is PERMISSION_GRANTED for every permission, so the user
			// always allows everything asked. The answer comes from this line, not from a
			// permission screen that a device would show and close.
			activity.onRequestPermissionsResult(req.requestCode, perms, new int[perms.length]);
			controller.resume();
			System.out.println("= granted " + Arrays.toString(perms));
			idle();
		} else if (head.equals("location")) {
			LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
			for (String provider : new String[] { LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER }) {
				Location l = new Location(provider);
				l.setLatitude(Double.parseDouble(t.get(1)));
				l.setLongitude(Double.parseDouble(t.get(2)));
				l.setAccuracy(10);
				l.setTime(System.currentTimeMillis());
				shadowOf(lm).simulateLocation(l);
			}
			System.out.println("= (fix sent)");
			idle();
		} else if (head.equals("type")) {
			EditText e = shown(EditText.class);
			if (e == null) {
				throw new IllegalArgumentException("no text box is shown");
			}
			e.setText(unquote(t.get(1)));
			System.out.println("= " + describe(e));
		} else if (head.equals("views")) {
			for (View root : roots()) {
				dump(root, "  ");
			}
		} else if (head.equals("click")) {
			View v = null;
			List<View> roots = roots();
			for (int i = roots.size() - 1; i >= 0 && v == null; i--) {
				v = find(roots.get(i), t.get(1));
			}
			if (v == null) {
				throw new IllegalArgumentException("no view " + t.get(1));
			}
			System.out.println("= " + describe(v) + " clicked: " + v.performClick());
		} else if (head.equals("back")) {
			View root = null;
			for (View r : roots()) {
				boolean focusable = !(r.getLayoutParams() instanceof WindowManager.LayoutParams)
						|| (((WindowManager.LayoutParams) r.getLayoutParams()).flags & WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE) == 0;
				root = focusable && r.isShown() ? r : root;
			}
			if (root == null) {
				throw new IllegalArgumentException("no window takes keys");
			}
			// On a device the key reaches the engine through the input queue NativeActivity takes
			// from its window; here it is only printed, and neither the activity nor its views see
			// it.
			if (root == activity.getWindow().getDecorView()) {
				// NativeActivity hands its window's input to the native engine
				Engine.receive("back key");
				return;
			}
			boolean down = root.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
			boolean up = root.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
			System.out.println("= back key to " + describe(root) + ": " + (down || up ? "taken" : "not taken"));
			idle();
		} else if (head.equals("video")) {
			VideoView v = shown(VideoView.class);
			if (v == null || shadowOf(v).getOnCompletionListener() == null) {
				throw new IllegalArgumentException("no video is shown");
			}
			// The listener gets a new, unprepared MediaPlayer, not the player that played the
			// video, which is what a device passes.
			shadowOf(v).getOnCompletionListener().onCompletion(new MediaPlayer());
			System.out.println("= the video reached its end");
			idle();
		} else if (head.equals("link")) {
			WebView w = shown(WebView.class);
			if (w == null) {
				throw new IllegalArgumentException("no web view is shown");
			}
			String url = t.get(1).equals("page") ? linkInPage(w, unquote(t.get(2))) : unquote(t.get(1));
			if (t.get(1).equals("page")) {
				System.out.println("  " + url);
			}
			WebViewClient client = shadowOf(w).getWebViewClient();
			// As on a device, the client may take the link. If it does not, loadUrl only records
			// the URL, and the page callbacks follow at the next idle's loadPages, not during this
			// line.
			boolean handled = client != null && client.shouldOverrideUrlLoading(w, url);
			if (!handled) {
				w.loadUrl(url);
			}
			System.out.println("= " + (handled ? "taken by the app's WebViewClient" : "loaded in the web view"));
		} else {
			String name = null;
			if (t.size() > 2 && t.get(1).equals("=")) {
				name = head;
				t = t.subList(2, t.size());
			}
			Object r = call(t.get(0), t.subList(1, t.size()));
			if (name != null) {
				vars.put(name, r);
			}
		}
	}

	/** Runs the main looper and does the host's part: runs started services, opens started activities, shows notifications. */
	void idle() {
		shadowOf(Looper.getMainLooper()).idle();
		host();
	}

	void host() {
		// Up to 10 rounds run, so services and activities started by the previous round's work get
		// run too. Anything still being started after the tenth round waits for the next idle,
		// while a device starts it at once.
		for (int round = 0; round < 10; round++) {
			boolean more = false;
			Intent i;
			while ((i = shadowOf(app).getNextStartedService()) != null) {
				runService(i);
				more = true;
			}
			ShadowActivity.IntentForResult r;
			while ((r = shadowOf(app).getNextStartedActivityForResult()) != null) {
				shadowOf(app).getNextStartedActivity();
				openActivity(r);
				more = true;
			}
			for (Map.Entry<ActivityController<? extends Activity>, ShadowActivity.IntentForResult> e : new ArrayList<>(opened.entrySet())) {
				Activity a = e.getKey().get();
				if (a.isFinishing()) {
					opened.remove(e.getKey());
					e.getKey().pause().stop().destroy();
					System.out.println("host: " + a.getClass().getSimpleName() + " closed with result " + shadowOf(a).getResultCode()
							+ " " + shadowOf(a).getResultIntent());
					if (e.getValue().requestCode >= 0) {
						shadowOf(activity).receiveResult(e.getValue().intent, shadowOf(a).getResultCode(), shadowOf(a).getResultIntent());
					}
					more = true;
				}
			}
			shadowOf(Looper.getMainLooper()).idle();
			if (!more) {
				break;
			}
		}
		loadPages();
		for (View v : views()) {
			// the device's player: a video given a source is prepared
			if (v instanceof VideoView && (shadowOf((VideoView) v).getVideoPath() != null || shadowOf((VideoView) v).getVideoURIString() != null)
					&& prepared.add(v) && shadowOf((VideoView) v).getOnPreparedListener() != null) {
				// Each VideoView with a path or URI is prepared once, right away and whatever the
				// source, with a new MediaPlayer. A device prepares asynchronously and may report
				// an error instead. The weak set prepared keeps a view from being prepared twice.
				shadowOf((VideoView) v).getOnPreparedListener().onPrepared(new MediaPlayer());
				shadowOf(Looper.getMainLooper()).idle();
			}
		}
		checkKilled();
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		for (Notification n : shadowOf(nm).getAllNotifications()) {
			if (shown.add(n)) {
				System.out.println("host: notification \"" + n.extras.getCharSequence(Notification.EXTRA_TITLE) + "\" \""
						+ n.extras.getCharSequence(Notification.EXTRA_TEXT) + "\""
						+ (n.contentIntent != null ? " opens " + shadowOf(n.contentIntent).getSavedIntent().getComponent() : ""));
			}
		}
	}

	static void checkKilled() {
		if (org.robolectric.shadows.ShadowProcess.wasKilled(android.os.Process.myPid())) {
			org.robolectric.shadows.ShadowProcess.clearKilledProcesses();
			System.out.println("host: the app ended its process (here the run goes on)");
		}
	}

	/** The device's web engine: a URL given to a shown web view becomes its current page, and its client hears the page start and finish. */
	void loadPages() {
		for (View v : views()) {
			if (!(v instanceof WebView)) {
				continue;
			}
			WebView w = (WebView) v;
			String url = shadowOf(w).getLastLoadedUrl();
			// A javascript: URL is skipped, so script that the app hands to loadUrl does nothing
			// here, where a device would run it in the current page.
			if (url == null || url.startsWith("javascript:") || url.equals(loaded.get(w))) {
				continue;
			}
			loaded.put(w, url);
			shadowOf(w).pushEntryToHistory(url);
			WebViewClient client = shadowOf(w).getWebViewClient();
			if (client != null) {
				// No page is fetched or drawn: the client only hears onPageStarted, with a null
				// favicon, and onPageFinished, once per new URL; errors and redirects never reach
				// it.
				client.onPageStarted(w, url, null);
				client.onPageFinished(w, url);
			}
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	void runService(Intent i) {
		Class<?> c = appClass(i.getComponent());
		if (c == null || !Service.class.isAssignableFrom(c)) {
			// a bound service the host serves, or one of another app
			System.out.println(("com.android.vending".equals(i.getPackage()) ? "host: served by the store stand-in: " : "host: service not run here: ") + i);
			return;
		}
		System.out.println("host: running service " + c.getSimpleName() + (i.getAction() != null ? " " + i.getAction() : "") + " " + i.getExtras());
		// Each start builds a new service and runs onCreate, then onStartCommand with flags 0 and
		// start id 1. A device keeps a running service, calls only onStartCommand again with a
		// rising start id, and later stops and destroys it; none of that happens here.
		Robolectric.buildService(c.asSubclass(Service.class), i).create().startCommand(0, 1);
	}

	void openActivity(ShadowActivity.IntentForResult r) {
		Intent i = r.intent;
		Class<?> c = appClass(i.getComponent());
		if ("com.android.vending.billing.PURCHASE".equals(i.getAction())) {
			// the store stand-in's purchase screen: no screen stands behind it, its intent carries the answer
			System.out.println("host: purchase screen answers " + i.getExtras());
			// The activity result is always RESULT_OK; only the RESPONSE_CODE extra in the intent
			// tells a bought item from a cancelled buy.
			shadowOf(activity).callOnActivityResult(r.requestCode, Activity.RESULT_OK, i);
			return;
		}
		if ("android.content.pm.action.REQUEST_PERMISSIONS".equals(i.getAction())) {
			System.out.println("host: the permission dialog asks for " + Arrays.toString(i.getStringArrayExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES")));
			// No dialog opens and nothing answers: onRequestPermissionsResult comes only from a
			// later grant line, and a denial never comes.
			return;
		}
		if (c == null || !Activity.class.isAssignableFrom(c)) {
			System.out.println("host: activity not opened here: " + i + " " + i.getExtras());
			return;
		}
		System.out.println("host: opening " + c.getSimpleName() + " " + i.getExtras());
		// The app's own activity is not paused while this one is open and is not resumed when it
		// finishes, unlike on a device.
		opened.put(Robolectric.buildActivity(c.asSubclass(Activity.class), i).setup().windowFocusChanged(true), r);
	}

	/** The first link in the page the web view shows (an href or a JSON string) that starts with prefix. */
	static String linkInPage(WebView w, String prefix) throws Exception {
		String url = shadowOf(w).getLastLoadedUrl();
		String page;
		if (url.startsWith("file:")) {
			page = new String(Files.readAllBytes(Paths.get(new java.net.URI(url.replaceAll("[?#].*", "")))), StandardCharsets.UTF_8);
		} else {
			try (java.io.InputStream in = new URL(url).openStream()) {
				page = new String(in.readAllBytes(), StandardCharsets.UTF_8);
			}
		}
		page = page.replace("\\/", "/").replace("\\u0026", "&").replace("&amp;", "&");
		java.util.regex.Matcher m = java.util.regex.Pattern.compile(java.util.regex.Pattern.quote(prefix) + "[^\"'<>\\s]*").matcher(page);
		if (!m.find()) {
			throw new IllegalArgumentException("no link " + prefix + " in the page " + url);
		}
		return m.group();
	}

	static List<View> roots() {
		List<View> out = new ArrayList<>();
		WindowManagerGlobal g = WindowManagerGlobal.getInstance();
		for (String name : g.getViewRootNames()) {
			out.add(g.getRootView(name));
		}
		return out;
	}

	/** Every view of the open windows, the topmost window's last. */
	static List<View> views() {
		List<View> out = new ArrayList<>();
		for (View root : roots()) {
			out.addAll(all(root));
		}
		return out;
	}

	/** The last shown view of that type in the open windows (the topmost one), or null. */
	static <T extends View> T shown(Class<T> type) {
		T found = null;
		for (View v : views()) {
			found = type.isInstance(v) && v.isShown() ? type.cast(v) : found;
		}
		return found;
	}

	static List<View> all(View v) {
		List<View> out = new ArrayList<>();
		out.add(v);
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				out.addAll(all(((ViewGroup) v).getChildAt(i)));
			}
		}
		return out;
	}

	/** The first shown view with that text or class name that is clickable or inside a clickable view: that one. */
	static View find(View root, String what) {
		for (View v : all(root)) {
			if (v.isShown() && (what.startsWith("\"") ? unquote(what).equals(text(v))
					: what.equals(v.getClass().getSimpleName()))) {
				while (!v.isClickable() && v.getParent() instanceof View) {
					v = (View) v.getParent();
				}
				if (v.isClickable()) {
					return v;
				}
			}
		}
		return null;
	}

	static String idName(View v) {
		try {
			return v.getId() <= 0 ? null : v.getId() < 0x01000000 ? String.valueOf(v.getId()) : v.getResources().getResourceEntryName(v.getId());
		} catch (Resources.NotFoundException e) {
			return String.valueOf(v.getId());
		}
	}

	/** A text view's text, an image view's picture file name, or the content description. */
	static String text(View v) {
		if (v instanceof ImageView && v.getContentDescription() == null && ((ImageView) v).getDrawable() instanceof BitmapDrawable
				&& ((BitmapDrawable) ((ImageView) v).getDrawable()).getBitmap() != null) {
			String path = shadowOf(((BitmapDrawable) ((ImageView) v).getDrawable()).getBitmap()).getCreatedFromPath();
			return path == null ? null : new File(path).getName();
		}
		CharSequence c = v instanceof TextView ? ((TextView) v).getText() : v.getContentDescription();
		return c == null ? null : c.toString();
	}

	static String describe(View v) {
		String d = v.getClass().getSimpleName() + (idName(v) != null ? "#" + idName(v) : "");
		d += text(v) != null ? " \"" + text(v) + "\"" : "";
		if (v instanceof WebView) {
			d += " url=" + shadowOf((WebView) v).getLastLoadedUrl();
		}
		return d + (v.isClickable() ? " clickable" : "") + (v.isShown() ? "" : " hidden");
	}

	static void dump(View v, String indent) {
		System.out.println(indent + describe(v));
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				dump(((ViewGroup) v).getChildAt(i), indent + "  ");
			}
		}
	}

	Class<?> appClass(ComponentName cn) {
		if (cn == null || !cn.getPackageName().equals(app.getPackageName())) {
			return null;
		}
		try {
			return Class.forName(cn.getClassName());
		} catch (ClassNotFoundException e) {
			return null;
		}
	}

	/** An intent for this package from "ACTION", then key="value" extras. */
	Intent intent(List<String> t, boolean service) {
		Intent intent = new Intent(unquote(t.get(0))).setPackage(app.getPackageName());
		for (String kv : t.subList(1, t.size())) {
			int eq = kv.indexOf('=');
			intent.putExtra(kv.substring(0, eq), unquote(kv.substring(eq + 1)));
		}
		if (service) {
			List<ResolveInfo> found = app.getPackageManager().queryIntentServices(intent, 0);
			if (!found.isEmpty()) {
				intent.setClassName(app, found.get(0).serviceInfo.name);
			}
		}
		return intent;
	}

	Object call(String target, List<String> args) throws Exception {
		Class<?> cls;
		Object self;
		String method;
		if (target.equals("new")) {
			cls = findClass(args.get(0));
			Object o = invoke(cls, null, "<init>", args.subList(1, args.size()));
			instances.put(cls, o);
			return o;
		}
		int dot = target.lastIndexOf('.');
		if (dot < 0) {
			self = activity;
			cls = activity.getClass();
			method = target;
		} else {
			String owner = target.substring(0, dot);
			method = target.substring(dot + 1);
			self = var(owner);
			if (self != null) {
				cls = self.getClass();
			} else {
				cls = findClass(owner);
				self = instanceFor(cls);
			}
		}
		return invoke(cls, self, method, args);
	}

	Object var(String name) {
		return name.equals("valdelix") ? activity.getValdelix() : vars.get(name);
	}

	/** The object an instance method of cls is called on: one instance per class. */
	Object instanceFor(Class<?> cls) throws Exception {
		if (!instances.containsKey(cls)) {
			Object o = null;
			for (Constructor<?> k : cls.getDeclaredConstructors()) {
				Object[] a = convert(k.getParameterTypes(), Collections.emptyList());
				if (a != null) {
					k.setAccessible(true);
					o = k.newInstance(a);
					break;
				}
			}
			instances.put(cls, o);
		}
		return instances.get(cls);
	}

	Object invoke(Class<?> cls, Object self, String name, List<String> args) throws Exception {
		List<java.lang.reflect.Executable> found = new ArrayList<>();
		if (name.equals("<init>")) {
			found.addAll(Arrays.asList(cls.getDeclaredConstructors()));
		} else {
			found.addAll(Arrays.asList(cls.getMethods()));
			for (Class<?> c = cls; c != null && !c.getName().startsWith("android."); c = c.getSuperclass()) {
				found.addAll(Arrays.asList(c.getDeclaredMethods()));
			}
		}
		for (java.lang.reflect.Executable m : found) {
			if (!(m instanceof Constructor) && !m.getName().equals(name)) {
				continue;
			}
			Object[] a = convert(m.getParameterTypes(), args);
			if (a == null) {
				continue;
			}
			m.setAccessible(true);
			Object r;
			try {
				if (m instanceof Constructor) {
					r = ((Constructor<?>) m).newInstance(a);
				} else {
					Method mm = (Method) m;
					r = mm.invoke(Modifier.isStatic(mm.getModifiers()) ? null : self, a);
					if (mm.getReturnType() == void.class) {
						System.out.println("= (void)");
						showArrays(a);
						return null;
					}
				}
			} catch (InvocationTargetException e) {
				throw (Exception) (e.getCause() instanceof Exception ? e.getCause() : e);
			}
			System.out.println("= " + show(r));
			showArrays(a);
			return r;
		}
		throw new NoSuchMethodException(cls.getName() + "." + name + " taking " + args.size() + " argument(s) like " + args);
	}

	void showArrays(Object[] a) {
		for (int i = 0; i < a.length; i++) {
			if (a[i] != null && a[i].getClass().isArray() && !(a[i] instanceof String[])) {
				System.out.println("  argument " + (i + 1) + " after the call: " + show(a[i]));
			}
		}
	}

	/** Converts the arguments to the parameter types, giving the activity to the Context, Activity or Resources parameters the line leaves out; null when they do not fit. */
	Object[] convert(Class<?>[] types, List<String> args) throws Exception {
		int free = 0;
		for (Class<?> t : types) {
			if (injectable(t)) {
				free++;
			}
		}
		boolean inject = types.length != args.size();
		if (inject && types.length - free != args.size()) {
			return null;
		}
		Object[] out = new Object[types.length];
		int k = 0;
		for (int i = 0; i < types.length; i++) {
			if (inject && injectable(types[i])) {
				out[i] = types[i] == Resources.class ? activity.getResources() : activity;
				continue;
			}
			Object v = literal(args.get(k++), types[i]);
			if (v == NO) {
				return null;
			}
			out[i] = v;
		}
		return out;
	}

	boolean injectable(Class<?> t) {
		return t == Resources.class || (t != Object.class && t.isInstance(activity));
	}

	static final Object NO = new Object();

	/** The value of one argument token as type t, or NO when it does not fit. */
	Object literal(String s, Class<?> t) throws Exception {
		Class<?> b = t.isPrimitive() ? boxed(t) : t;
		if (s.equals("null")) {
			return t.isPrimitive() ? NO : null;
		}
		if (s.startsWith("\"")) {
			String v = unquote(s);
			if (b.isAssignableFrom(String.class)) {
				return v;
			}
			return t == byte[].class ? v.getBytes(StandardCharsets.UTF_8) : NO;
		}
		if (s.startsWith("[")) {
			if (!t.isArray()) {
				return NO;
			}
			List<String> items = tokens(s.substring(1, s.length() - 1).replace(',', ' '));
			Class<?> ct = t.getComponentType();
			Object arr = Array.newInstance(ct, items.size());
			for (int i = 0; i < items.size(); i++) {
				Object v = literal(items.get(i), ct);
				if (v == NO) {
					return NO;
				}
				Array.set(arr, i, v);
			}
			return arr;
		}
		if (s.matches("[a-z]+\\[\\d+\\]")) {
			// a new array of the parameter's primitive type
			if (!t.isArray() || !s.startsWith(t.getComponentType().getName() + "[")) {
				return NO;
			}
			return Array.newInstance(t.getComponentType(), Integer.parseInt(s.substring(s.indexOf('[') + 1, s.length() - 1)));
		}
		if (s.equals("true") || s.equals("false")) {
			return b == Boolean.class ? Boolean.valueOf(s) : NO;
		}
		if (s.matches("-?[0-9][0-9.eE+\\-]*[lLfFdD]?")) {
			return number(s, b);
		}
		throw new IllegalArgumentException("not a value: " + s);
	}

	static Object number(String s, Class<?> b) {
		try {
			if (b == Integer.class) {
				return Integer.valueOf(s);
			}
			if (b == Long.class) {
				return Long.valueOf(s.replaceFirst("[lL]$", ""));
			}
			if (b == Float.class) {
				return Float.valueOf(s);
			}
			if (b == Double.class) {
				return Double.valueOf(s);
			}
		} catch (NumberFormatException e) {
			return NO;
		}
		return NO;
	}

	static Class<?> boxed(Class<?> p) {
		return Array.get(Array.newInstance(p, 1), 0).getClass();
	}

	static String unquote(String s) {
		StringBuilder sb = new StringBuilder();
		for (int i = 1; i < s.length() - 1; i++) {
			char c = s.charAt(i);
			if (c == '\\' && i + 1 < s.length() - 1) {
				c = s.charAt(++i);
				c = c == 'n' ? '\n' : c == 't' ? '\t' : c;
			}
			sb.append(c);
		}
		return sb.toString();
	}

	/** Splits a line at blanks, keeping "quoted strings" and [arrays] whole. */
	static List<String> tokens(String line) {
		List<String> out = new ArrayList<>();
		int i = 0;
		while (i < line.length()) {
			char c = line.charAt(i);
			if (Character.isWhitespace(c)) {
				i++;
				continue;
			}
			int start = i;
			boolean quoted = false;
			int depth = 0;
			while (i < line.length()) {
				c = line.charAt(i);
				if (quoted) {
					if (c == '\\') {
						i++;
					} else if (c == '"') {
						quoted = false;
					}
				} else if (c == '"') {
					quoted = true;
				} else if (c == '[') {
					depth++;
				} else if (c == ']') {
					depth--;
				} else if (Character.isWhitespace(c) && depth == 0) {
					break;
				}
				i++;
			}
			out.add(line.substring(start, i));
		}
		return out;
	}

	/** A class by short name under jp.obririx (searched in the build's class folders). */
	Class<?> findClass(String name) throws Exception {
		ClassLoader cl = Start.class.getClassLoader();
		String file = name + ".class";
		for (URL u : Collections.list(cl.getResources("jp/obririx"))) {
			if (!u.getProtocol().equals("file")) {
				continue;
			}
			Path root = Paths.get(u.toURI());
			try (Stream<Path> s = Files.walk(root)) {
				for (Path p : (Iterable<Path>) s::iterator) {
					if (p.getFileName().toString().equals(file)) {
						String rel = root.relativize(p).toString().replace(File.separatorChar, '.');
						return Class.forName("jp.obririx." + rel.substring(0, rel.length() - 6), true, cl);
					}
				}
			}
		}
		throw new ClassNotFoundException(name);
	}

	static String show(Object r) {
		if (r == null) {
			return "null";
		}
		if (r instanceof String) {
			return quote((String) r);
		}
		if (r instanceof byte[]) {
			byte[] b = (byte[]) r;
			return "byte[" + b.length + "] " + quote(new String(b, StandardCharsets.UTF_8));
		}
		if (r.getClass().isArray()) {
			int n = Array.getLength(r);
			int nonzero = 0;
			StringBuilder sb = new StringBuilder(r.getClass().getComponentType().getSimpleName() + "[" + n + "] [");
			for (int i = 0; i < n; i++) {
				Object v = Array.get(r, i);
				if (v != null && !v.equals(0) && !v.equals(0L) && !v.equals(0f) && !v.equals(0.0) && !v.equals(false)) {
					nonzero++;
				}
				if (i < 16) {
					sb.append(i > 0 ? ", " : "").append(v instanceof String ? show(v) : String.valueOf(v));
				}
			}
			return sb.append(n > 16 ? ", ...] " + nonzero + " not zero" : "]").toString();
		}
		return String.valueOf(r);
	}

	/** Text in quotes, its trailing NUL characters (a buffer's unused end) counted, not printed; long text cut. */
	static String quote(String s) {
		int end = s.length();
		while (end > 0 && s.charAt(end - 1) == 0) {
			end--;
		}
		String t = end > 200 ? s.substring(0, 200) + "..." : s.substring(0, end);
		return "\"" + t + "\"" + (end < s.length() ? " + " + (s.length() - end) + " NUL chars" : "");
	}

	static void report(Throwable t) {
		while (t instanceof InvocationTargetException && t.getCause() != null) {
			t = t.getCause();
		}
		System.out.println("! " + t);
		// the app's frames, down to where the start program called it
		for (StackTraceElement e : t.getStackTrace()) {
			if (e.getClassName().startsWith(Start.class.getName()) || e.getClassName().startsWith("java.lang.reflect.")
					|| e.getClassName().startsWith("jdk.internal.reflect.")) {
				break;
			}
			System.out.println("!   at " + e);
		}
	}
}
