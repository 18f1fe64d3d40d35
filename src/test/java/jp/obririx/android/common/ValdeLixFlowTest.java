/*
 * Drives the ad SDK end to end through the ValdeLix object that NativeLibLoader creates, against
 * an AdServerStandIn started for this test, and checks both the SDK's state getters and the
 * requests the server recorded. Nearly every step starts asynchronous work, so pump runs the main
 * looper and sleeps until a condition holds. The steps live in one method because each needs state
 * built by earlier ones: init before the banner, a cached template before openBanner, the open
 * list activity before the video link. The server is stopped in finally so a failing assertion
 * leaves nothing running.
 */
package jp.obririx.android.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.PopupWindow;
import java.io.File;
import java.net.URL;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;
import java.util.concurrent.Callable;
import jp.obririx.pawasaka.NativeLibLoader;
import jp.valdelix.sdk.common.AppInfo;
import jp.valdelix.sdk.common.ValdelixVideoViewActivity;
import jp.valdelix.sdk.common.ValdelixWebViewActivity;
import jp.valdelix.sdk.common.ad.AdVideoView;
import jp.valdelix.server.AdServerStandIn;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Jobs C1-C8: the Valdelix ads through ValdeLix as NativeLibLoader makes it, against the ad server stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "jp.valdelix.server") // a sandbox of its own: the SDK's statics (init, session, parsed ads) start fresh
public class ValdeLixFlowTest {
	/**
	 * One server per test instance, started and stopped inside the test, so sent and requests only
	 * see traffic from this run.
	 */
	private final AdServerStandIn server = new AdServerStandIn();

	/** Runs the main looper (the SDK's answers and 50 ms polls) until the condition holds. */
	private static void pump(Callable<Boolean> done) throws Exception {
		// Up to 300 rounds, each giving 100 ms of looper time and 10 ms of real time, so posted
		// work and delayed polls run while SDK threads get wall time; that is about 30 s simulated
		// and 3 s real before the assertion fails.
		for (int i = 0; i < 300 && !done.call(); i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			Thread.sleep(10);
		}
		assertTrue(done.call());
	}

	/**
	 * Depth-first search for the first view of the given type, checking the view itself before its
	 * children; returns null when there is none, which lets pump conditions run before the view
	 * exists.
	 */
	private static <T extends View> T find(View v, Class<T> type) {
		if (type.isInstance(v)) return type.cast(v);
		// The instanceof test in the loop condition ends the recursion at leaf views without a
		// separate branch.
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			T t = find(((ViewGroup) v).getChildAt(i), type);
			if (t != null) return t;
		}
		return null;
	}

	/**
	 * Returns the client the SDK installed, so the test can call its callbacks itself; the shadow
	 * WebView does not run pages and so never fires them.
	 */
	private static WebViewClient client(WebView w) {
		return shadowOf(w).getWebViewClient();
	}

	private static String link(String page, String start) {
		int at = page.indexOf(start);
		return page.substring(at, page.indexOf('"', at)).replace("&amp;", "&");
	}

	private boolean sent(String endpoint, String name, String value) {
		// Calling equals on value means requests without the parameter (null) count as not
		// matching.
		return server.requests(endpoint).stream().anyMatch(r -> value.equals(r.param(name)));
	}

	@Test
	public void adsThroughValdeLix() throws Exception {
		server.start();
		try {
			NativeLibLoader a = Robolectric.buildActivity(NativeLibLoader.class).setup().get(); // onCreate: new ValdeLix(this).init()
			ValdeLix v = a.getValdelix();
			// before init: no banner; the user id, onPause and onResume are kept until init ends
			assertFalse(v.openBanner(0, 0, 320, 100));
			v.setUserId("u1");
			v.onPause();
			v.onResume();

			// C1 init: install registered with recommend (L1) and reward (R1), then banner and list readiness
			pump(() -> v.isEnableBanner() && v.isEnableList());
			// The udid is read after init finishes, so it matches the one used in the install keys
			// "<kind>/112/<udid>".
			String udid = AppInfo.getUdid();
			assertTrue(server.installs().containsAll(Arrays.asList("recommend/112/" + udid, "reward/112/" + udid)));
			// C2 setUserId: the pending id is sent after init (AN1 action 14), a later one at once
			pump(() -> sent("analysis/an1", "user_id", "u1"));
			v.setUserId("u2");
			pump(() -> sent("analysis/an1", "user_id", "u2"));
			// C6 onPause and onResume replayed after init; onResume starts the services (the installed-ads list, L14)
			assertFalse(v.valdelixPaused || v.valdelixResumed);
			// The L14 count is taken before the extra onResume, so the pump waits for a new
			// request and not for the one sent during the replay.
			int lists = server.requests("recommend/l14").size();
			v.onResume();
			pump(() -> server.requests("recommend/l14").size() > lists);
			// C5 the stand-in's unread count: its one icon ad of the list model (LIST, ADL_MENU) is unread
			pump(() -> v.getUnReadCount() == 1);

			// C3 openBanner: popup, then the ad area loads the downloaded template with its placeholders filled
			File template = new File(a.getApplicationInfo().dataDir, "ValdelixCacheDir/template_2.html");
			// The template is downloaded in the background after init; opening the banner without
			// it takes the status -1 path checked further down.
			pump(template::exists);
			assertTrue(v.openBanner(0, 0, 320, 100));
			assertTrue(v.bannerPopup.isShowing());
			assertEquals(1, v.getBannerStatus());
			pump(() -> find(v.bannerLayout, WebView.class) != null && shadowOf(find(v.bannerLayout, WebView.class)).getLastLoadedUrl() != null);
			WebView banner = find(v.bannerLayout, WebView.class);
			String url = shadowOf(banner).getLastLoadedUrl();
			String html = new String(Files.readAllBytes(new File(url.substring(7, url.indexOf('?'))).toPath()), "UTF-8");
			// A leftover "[[" would mean a placeholder was not filled; the page itself is the
			// failure message.
			assertFalse(html, html.contains("[["));
			assertTrue(html.contains("\"ad_id\":101") && html.contains("location: \"ADL_TOP\""));
			// The expected text has its quotes and newline escaped as JSON inside the page.
			assertTrue(html.contains("\"description\":\"A \\\"banner\\\" ad.\\nSave $5.\""));
			// Finishing the page by hand moves the banner status from 1 to 2 and leads to the AN2
			// report and the read mark for ad 101 that the next pump waits for.
			client(banner).onPageFinished(banner, url);
			assertEquals(2, v.getBannerStatus());
			pump(() -> sent("analysis/an2", "ad_model", "3") && server.readAdIds().contains("101"));

			// C7 a click on the ad: click registered (AN3, L5), then the store from L5's answer
			while (shadowOf(a).getNextStartedActivity() != null) ;
			// A true return means the SDK handled the custom scheme itself instead of letting the
			// WebView navigate.
			assertTrue(client(banner).shouldOverrideUrlLoading(banner, link(html, "valdelix://ext-app:80/send")));
			pump(() -> shadowOf(a).peekNextStartedActivity() != null);
			Intent store = shadowOf(a).getNextStartedActivity();
			assertEquals(Intent.ACTION_VIEW, store.getAction());
			assertEquals("market://details?id=jp.example.puzzle", store.getDataString());
			assertTrue(sent("analysis/an3", "ad_id_to", "101") && sent("recommend/l5", "ad_id_to", "101"));

			// C3 the ad's close link reports the close; closeBanner dismisses the popup
			client(banner).shouldOverrideUrlLoading(banner, "valdelix://ext-app:80/close");
			// The close link sets status 3 at once, with no pumping needed.
			assertEquals(3, v.getBannerStatus());
			// The popup is kept in a local so it can still be checked after closeBanner.
			PopupWindow popup = v.bannerPopup;
			v.closeBanner();
			assertFalse(popup.isShowing());

			// C4 openList: ValdelixWebViewActivity on the list page (login, then L2)
			assertTrue(v.openList());
			assertEquals(1, v.getListStatus());
			// openList only starts the activity once the login and L2 answers arrive, hence the
			// poll.
			pump(() -> shadowOf(a).peekNextStartedActivityForResult() != null);
			Intent list = shadowOf(a).getNextStartedActivityForResult().intent;
			assertEquals(ValdelixWebViewActivity.class.getName(), list.getComponent().getClassName());
			// The test fetches the list page from the url extra itself, because the WebView does
			// not load it; the movie link used later comes from this text.
			String page = new String(new URL(list.getStringExtra("url")).openStream().readAllBytes(), "UTF-8");
			assertTrue(page.contains("Sample Racing") && page.contains("Sample Quest"));
			ValdelixWebViewActivity listActivity = Robolectric.buildActivity(ValdelixWebViewActivity.class, list).setup().get();
			WebView listView = find(listActivity.getWindow().getDecorView(), WebView.class);
			assertEquals(list.getStringExtra("url"), shadowOf(listView).getLastLoadedUrl());
			assertEquals(2, v.getListStatus());

			// C8 a video link of the list: ValdelixVideoViewActivity plays the movie, reports start and end, shows the end page
			assertTrue(client(listView).shouldOverrideUrlLoading(listView, link(page, "valdelix://ext-app:80/movie")));
			// The movie link starts the player from the list activity within the call, so no pump
			// is needed.
			Intent movie = shadowOf(listActivity).getNextStartedActivityForResult().intent;
			Activity player = Robolectric.buildActivity(ValdelixVideoViewActivity.class, movie).setup().get();
			AdVideoView video = find(player.getWindow().getDecorView(), AdVideoView.class);
			assertTrue(shadowOf(video).getVideoPath().endsWith("/movie/movie.mp4"));
			// isNeedStopSound stays true while the movie with sound is open and is false again
			// after its close link.
			assertTrue(v.isNeedStopSound()); // the movie has sound
			video.startPlayback();
			pump(() -> sent("analysis/an4", "status", "1"));
			// Completion is fired through the shadow's listener, because the shadow video view
			// does not play the file.
			shadowOf(video).getOnCompletionListener().onCompletion(null);
			pump(() -> sent("analysis/an4", "status", "2"));
			WebView end = find(player.getWindow().getDecorView(), WebView.class);
			String endUrl = shadowOf(end).getLastLoadedUrl();
			assertTrue(endUrl, endUrl.startsWith(server.baseUrl() + "/recommend/l16?") && endUrl.contains("ad_id_to=103"));
			assertTrue(new String(new URL(endUrl).openStream().readAllBytes(), "UTF-8").contains("Sample Quest"));
			client(end).onPageFinished(end, endUrl);
			// The end page is only made visible after its load finishes, and that happens
			// asynchronously.
			pump(() -> end.getVisibility() == View.VISIBLE);
			client(end).shouldOverrideUrlLoading(end, "valdelix://ext-app:80/close");
			assertTrue(player.isFinishing());
			assertFalse(v.isNeedStopSound());

			// C4/C6 back closes the list; NativeLibLoader.onActivityResult reaches the list's callback
			listActivity.onKeyUp(KeyEvent.KEYCODE_BACK, null);
			assertTrue(listActivity.isFinishing());
			// The result goes to NativeLibLoader, and that route is what brings the list status
			// from 2 to 3.
			shadowOf(a).receiveResult(list, Activity.RESULT_OK, new Intent());
			assertEquals(3, v.getListStatus());

			// C3 no template cached: no ad area -> bannerStatus -1
			assertTrue(template.delete());
			assertTrue(v.openBanner(0, 0, 320, 100));
			pump(() -> v.getBannerStatus() == -1);
			v.closeBanner();

			// C9 a cached file gone missing: onResume's services fetch it again and renew its index entry
			File movieFile = new File(template.getParent(), "movie/movie.mp4");
			File index = new File(template.getParent(), "cacheindex.txt");
			assertTrue(movieFile.delete());
			v.onResume();
			// Index lines are "::"-separated with the file path as second field; the third field
			// must no longer be "0" once the file has been fetched again.
			pump(() -> movieFile.exists() && Files.readAllLines(index.toPath()).stream()
					.anyMatch(l -> l.contains("::movie/movie.mp4::") && !l.split("::")[2].equals("0")));

			// C3 error path: the ad area cannot open (server down) -> bannerStatus -1
			server.setFailing(true);
			assertTrue(v.openBanner(0, 0, 320, 100));
			pump(() -> v.getBannerStatus() == -1);
			v.closeBanner();
		} finally {
			server.stop();
		}
	}
}
