/*
 * Robolectric tests of KWebDialog's two forms and of how its WebViewClient routes links: the
 * dialog opened by open and the popup window opened by openWebView. The engine's side is observed
 * through ShadowKWebDialog.clickedUrls, a static list that forgetClicks empties before each test
 * so links cannot carry over between tests. The WebView and popupWindow are read from KWebDialog's
 * static fields, so both are valid only between opening and closing.
 */
package jp.obririx.android.common;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import java.util.Arrays;
import jp.obririx.engine.ShadowKWebDialog;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

// B4
@RunWith(RobolectricTestRunner.class)
public class KWebDialogTest {
	private static final String TOP = "http://127.0.0.1/top?p=1";

	private static void assertOpenedOutside(Activity a, String url) {
		Intent i = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, i.getAction());
		assertEquals(url, i.getDataString());
	}

	@Before
	public void forgetClicks() {
		ShadowKWebDialog.clickedUrls.clear();
	}

	@Test
	public void dialogLinksBackAndClose() {
		Activity a = Robolectric.buildActivity(Activity.class).setup().get();
		KWebDialog.open(a, TOP, TOP, 10, 20, 300, 200);
		assertTrue(KWebDialog.isOpened());
		// The dialog is found showing only after the main looper is drained.
		shadowOf(Looper.getMainLooper()).idle();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog instanceof KWebDialog && dialog.isShowing());
		WebView web = KWebDialog.webView;
		assertEquals(TOP, shadowOf(web).getLastLoadedUrl());

		WebViewClient client = shadowOf(web).getWebViewClient();
		// A plain link returns false, so the WebView loads it itself.
		assertFalse(client.shouldOverrideUrlLoading(web, "http://127.0.0.1/news"));
		// A knm_out=1 link is consumed and opened outside with that parameter removed:
		// shop?knm_out=1&id=2 becomes shop?id=2.
		assertTrue(client.shouldOverrideUrlLoading(web, "http://127.0.0.1/shop?knm_out=1&id=2"));
		assertOpenedOutside(a, "http://127.0.0.1/shop?id=2");
		// The inquiry link is both opened outside and passed to the engine.
		assertTrue(client.shouldOverrideUrlLoading(web, "http://127.0.0.1/inquiry"));
		assertOpenedOutside(a, "http://127.0.0.1/inquiry");
		// the engine gets every link except the knm_out=1 one
		assertEquals(Arrays.asList("http://127.0.0.1/news", "http://127.0.0.1/inquiry"), ShadowKWebDialog.clickedUrls);

		// The shadow WebView keeps no history of its own, so entries are pushed by hand for isTop,
		// canGoBack and goBack to see.
		shadowOf(web).pushEntryToHistory(TOP); // the page has loaded
		assertTrue(KWebDialog.isTop(a));
		assertFalse(KWebDialog.canGoBack(a));
		KWebDialog.goBack(a); // nothing to go back to
		assertEquals(TOP, web.getUrl());
		KWebDialog.loadUrl(a, "http://127.0.0.1/news");
		shadowOf(web).pushEntryToHistory("http://127.0.0.1/news");
		assertFalse(KWebDialog.isTop(a));
		assertTrue(KWebDialog.canGoBack(a));
		KWebDialog.goBack(a);
		assertEquals(TOP, web.getUrl());
		assertTrue(KWebDialog.isTop(a));

		// cancel closes the dialog; isOpened turns false only after the looper runs.
		dialog.cancel(); // a touch outside the web view
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(KWebDialog.isOpened());
	}

	@Test
	public void popupWithKey() {
		Activity a = Robolectric.buildActivity(Activity.class).setup().get();
		// The fourth argument, "K1", is the key used when a knm_key link is clicked.
		KWebDialog.openWebView(a, "http://127.0.0.1/ad", "scheme", "K1", 0, 0, 200, 100, 300);
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(KWebDialog.popupWindow.isShowing());
		WebView web = KWebDialog.webView;
		assertEquals("http://127.0.0.1/ad", shadowOf(web).getLastLoadedUrl());
		WebViewClient client = shadowOf(web).getWebViewClient();
		// A knm_key=1 link is left to the WebView, but the engine receives the URL rebuilt with
		// key=K1 in place of knm_key=1.
		assertFalse(client.shouldOverrideUrlLoading(web, "http://127.0.0.1/get?knm_key=1"));
		assertEquals(Arrays.asList("http://127.0.0.1/get?key=K1"), ShadowKWebDialog.clickedUrls);
		assertTrue(client.shouldOverrideUrlLoading(web, "http://127.0.0.1/app?knm_out=1"));
		assertOpenedOutside(a, "http://127.0.0.1/app");

		KWebDialog.close(a);
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(KWebDialog.popupWindow);
		// popupWindow is already null, so the second close has no effect.
		KWebDialog.close(a); // closing twice does nothing
	}
}
