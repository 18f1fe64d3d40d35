/*
 * Runs the Valdelix SDK's initialization against a local AdServerStandIn over HTTP and judges it
 * by the requests that server records, endpoint by endpoint and parameter by parameter. setUp
 * starts the server, points the app's RELEASE metadata at it, builds a plain Activity and clears
 * the SDK's static state; tearDown stops the server. The shared listener puts a result or an error
 * into result[0]. pump and settle move the main looper in step with real time: pump until a
 * condition holds, settle until requests stop coming.
 */
package jp.valdelix.sdk.init;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.os.Looper;

import java.io.File;
import java.io.UncheckedIOException;
import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

import jp.obririx.android.common.ValdeLix;
import jp.valdelix.sdk.analytics.AnalyticsConstants;
import jp.valdelix.sdk.common.AdError;
import jp.valdelix.sdk.common.AppInfo;
import jp.valdelix.sdk.common.RunEnvironment;
import jp.valdelix.sdk.common.SdkType;
import jp.valdelix.sdk.common.MemoryCache;
import jp.valdelix.sdk.common.ad.AdManager2;
import jp.valdelix.sdk.common.cache.FileCacheManager;
import jp.valdelix.sdk.common.http.ResultListener;
import jp.valdelix.sdk.common.util.CryptoUtils;
import jp.valdelix.sdk.recommend.RecommendNetworkCore;
import jp.valdelix.server.AdServerStandIn;
import jp.valdelix.server.AdServerStandIn.Request;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ValdelixInitializerTest {
	AdServerStandIn server;
	Activity activity;
	/**
	 * This is one slot the anonymous listener can write to; null means no callback yet, so a test
	 * sets it back to null before initializing again.
	 */
	final Object[] result = new Object[1];
	final ResultListener listener = new ResultListener() {
		@Override
		public void onSuccess(Object r) {
			result[0] = r;
		}

		@Override
		public void onError(Throwable e) {
			result[0] = e;
		}
	};

	@Before
	public void setUp() throws Exception {
		// 18089 as the manifest says; -Dvaldelix.port=N keeps builds running side by side apart
		int port = Integer.getInteger("valdelix.port", AdServerStandIn.DEFAULT_PORT);
		// start throws UncheckedIOException while the port is taken, for example by a run that
		// still holds it; the loop tries 122 times, 500 ms apart, about a minute, then rethrows.
		for (int i = 0; server == null; i++) {
			try {
				server = new AdServerStandIn().start(port);
			} catch (UncheckedIOException e) {
				if (i > 120) throw e;
				Thread.sleep(500);
			}
		}
		Application app = RuntimeEnvironment.getApplication();
		// The RELEASE base URL in the package's manifest metadata is pointed at the server, so the
		// RunEnvironment.RELEASE that the tests pass to initialize is expected to reach it.
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData
				.putString("jp.valdelix.sdk.BASE_URL.RELEASE", server.baseUrl());
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		// SDK state is static and outlives a test in the same sandbox: start from a clean one
		MemoryCache.reset();
		AppInfo.setLoggedIn(SdkType.SDK_RECOMMEND, false);
		AppInfo.setLoggedIn(SdkType.SDK_REWARD, false);
		AppInfo.setUserId(null);
		if (FileCacheManager.getCacheDir() != null) {
			AdManager2.clearAll();
		}
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/** Runs the main looper about as fast as real time (the SDK polls and times out on it). */
	static void pump(BooleanSupplier done) throws InterruptedException {
		// Each step advances looper time by 20 ms and sleeps 20 ms, so delays the SDK posts keep
		// pace with HTTP replies on real threads; 1500 steps allow about 30 seconds.
		for (int i = 0; i < 1500 && !done.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			Thread.sleep(20);
		}
		assertTrue(done.getAsBoolean());
	}

	/** Pumps until the server has had no new request for half a second. */
	void settle() throws InterruptedException {
		// Each round pumps 25 steps of 20 ms and compares the request count with the previous
		// round's. n starts at -1 so one round always runs, and a round with no new request ends
		// the wait.
		for (int n = -1; n != server.requests().size();) {
			n = server.requests().size();
			for (int i = 0; i < 25; i++) {
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
				Thread.sleep(20);
			}
		}
	}

	/**
	 * This filters in place the list that requests returns for analysis/an1; the tests read action
	 * type 1 as first boot, 2 as the daily report and 14 as the user id report.
	 */
	List<Request> an1(String actionType) {
		List<Request> l = server.requests("analysis/an1");
		l.removeIf(r -> !actionType.equals(r.param("action_type")));
		return l;
	}

	// C1, C9: init runs its steps and calls back; services send first boot and DAU, load the ad
	// list and templates. C2: a user id set before init is sent after it. A second init skips.
	@Test
	public void initializeUserIdAndServices() throws Exception {
		PackageInfo racing = new PackageInfo();
		racing.packageName = "jp.example.racing"; // the appli 202 / ad 102 of ads.json
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(racing);
		SharedPreferences analysis = RuntimeEnvironment.getApplication().getSharedPreferences("valdelix_analysis", 0);

		ValdelixInitializer.initialize(activity, "112", RunEnvironment.RELEASE, listener);
		String[] files = {"template_2.html", "template_3.html", "res/banner.png", "res/poster.png", "movie/movie.mp4",
				"media_player/play.png", "media_player/sound_off.png"};
		// The callback, the ad list, both analysis keys and every cached file come from separate
		// requests that may finish in any order, so the wait covers all of them together.
		pump(() -> result[0] != null && AdManager2.isAdListLoaded() && analysis.contains("AnFirstBoot")
				&& analysis.contains("AnRegistDate") && Arrays.stream(files).allMatch(
						f -> new File(FileCacheManager.getCacheDir(), f).exists()));
		settle();
		assertEquals(AppInfo.getUdid(), result[0]);
		assertTrue(AppInfo.isInitialized());
		assertEquals(1, server.requests("recommend/la1").size());
		assertEquals("1", server.requests("recommend/l1").get(0).param("category_id")); // from the login
		assertEquals("install", server.requests("analysis/an3").get(0).param("system"));
		assertEquals(1, server.requests("reward/r1").size());
		assertEquals(2, server.installs().size());
		assertEquals(1, an1("1").size());
		assertEquals(1, an1("2").size());
		assertEquals(Collections.singletonList("102"), RecommendNetworkCore.getInstalledPackages());
		assertEquals(1, server.requests("recommend/l15").size());
		assertNotNull(AdManager2.getAdByAppliId("203"));

		server.reset(); // also forgets the session: the next check must lead to a new login
		ValdeLix v = new ValdeLix(activity);
		v.setUserId("u1");
		// A user id set before init is held back: after 300 ms and a looper idle, the server has
		// still recorded nothing.
		Thread.sleep(300);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(Collections.emptyList(), server.requests());
		v.init();
		pump(() -> server.reportedAppliIds().contains("202") && !an1("14").isEmpty());
		settle();
		assertEquals("u1", an1("14").get(0).param("user_id"));
		assertEquals("u1", server.requests("reward/ra1").get(0).param("user_id"));
		assertFalse(server.requests("recommend/la2").isEmpty()); // refused: the old session is gone
		assertFalse(server.requests("recommend/la1").isEmpty()); // so a new login, not an error
		assertEquals(0, server.requests("recommend/l1").size() + server.requests("reward/r1").size()
				+ an1("1").size() + an1("2").size());

		// a day later (the stored date is an old one) the daily report goes again, first boot not
		analysis.edit().putString("AnRegistDate", CryptoUtils.encrypt(AnalyticsConstants.getRegistDateKey(), "20000101"))
				.commit();
		// The old date is stored encrypted under the analytics key, as the SDK stores it, and
		// commit writes it synchronously, so onResume reads a past day and sends the daily report
		// once more.
		v.onResume();
		pump(() -> an1("2").size() == 1);
		settle();
		assertEquals(0, an1("1").size());
	}

	// An error answer or no server makes initialize report an AdError; a refused login says so
	@Test
	public void initializeReportsErrors() throws Exception {
		server.setFailing(true);
		ValdelixInitializer.initialize(activity, "112", RunEnvironment.RELEASE, listener);
		pump(() -> result[0] != null);
		// With the server failing, the recommend login fails and initialize reports an AdError
		// with this exact message.
		assertEquals("Recommend: login error", ((AdError) result[0]).getMessage());

		server.stop();
		result[0] = null;
		ValdelixInitializer.initialize(activity, "112", RunEnvironment.RELEASE, listener);
		pump(() -> result[0] != null);
		// Only the Recommend: prefix is checked here. The single la1 request is the first
		// attempt's, because the second attempt never reaches the stopped server.
		assertTrue(((AdError) result[0]).getMessage().startsWith("Recommend: "));
		assertEquals(1, server.requests("recommend/la1").size());
	}
}
