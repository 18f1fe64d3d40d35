/*
 * Drives an ad page for one AdCallback. prepare reports the open, onPageFinished marks a
 * ValdelixAdWebView as loaded and reports it, and load errors become onFailedOpen.
 * shouldOverrideUrlLoading sorts clicked links by scheme. A "send" click posts to two URLs through
 * HttpRequester and opens the registration's answer with openOutside.
 */
package jp.valdelix.sdk.common;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

import jp.valdelix.sdk.common.ad.ValdelixAdWebView;
import jp.valdelix.sdk.common.cache.Logger;
import jp.valdelix.sdk.common.http.HttpRequester;
import jp.valdelix.sdk.common.http.JsonCallback;
import jp.valdelix.sdk.common.http.LogCallback;
import jp.valdelix.sdk.recommend.RecommendNetworkCore;

/**
 * WebViewClient of the ad pages. Links of the form valdelix://ext-app:80/&lt;command&gt;?... are
 * the SDK's own: "send" registers a click (url = click registration L5/L6, suburl = click
 * analytics AN3 followed by its "&amp;name=value" parameters) and opens the "url" of the
 * registration's answer (the store, or the installed app); "movie" plays the video of its query in
 * ValdelixVideoViewActivity; "close" closes the ad. Other http(s) and file pages load in the view,
 * any other scheme (market:, app schemes) is opened outside.
 */
public class ValdelixWebViewClient extends WebViewClient {
	protected final Activity activity;
	/**
	 * May be null; every report to the listener is skipped then.
	 */
	protected final AdCallback listener;

	public ValdelixWebViewClient(Activity activity, AdCallback listener) {
		this.activity = activity;
		this.listener = listener;
	}

	/**
	 * Called by the ad activity before its page loads: the ad is open.
	 */
	public void prepare() {
		if (listener != null) {
			listener.onOpened();
		}
	}

	protected void onFailedOpen(Throwable e) {
		if (listener != null) {
			listener.onFailedOpen(e);
		}
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		if (view instanceof ValdelixAdWebView) {
			ValdelixAdWebView adView = (ValdelixAdWebView) view;
			// The view is marked loaded and made visible before the spinner is hidden and the
			// listener hears onLoaded.
			adView.setLoadComplete(true);
			adView.restoreVisibility();
			adView.hideProgress();
		}
		if (listener != null) {
			listener.onLoaded();
		}
	}

	@Override
	public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
		Logger.log("### webview error " + errorCode + " " + description + " : " + failingUrl);
		// Every load error, whatever its code, reaches the listener as the same network error; the
		// code and the description are only logged.
		onFailedOpen(new AdError(ErrorCode.VALDELIX_NETWORK_ERROR));
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		Uri uri = Uri.parse(url);
		if ("valdelix".equals(uri.getScheme())) {
			String command = uri.getPath();
			if ("/send".equals(command)) {
				sendClick(uri.getQueryParameter("url"), uri.getQueryParameter("suburl"));
			} else if ("/movie".equals(command)) {
				// The full link is passed on, not only its query.
				RecommendNetworkCore.openVideo(activity, url, listener);
			} else if ("/close".equals(command) && view instanceof ValdelixAdWebView) {
				((ValdelixAdWebView) view).close();
			}
			// Every valdelix link is consumed, including unknown commands and a close on a plain
			// WebView, so none of them ever loads as a page.
			return true;
		}
		if ("http".equals(uri.getScheme()) || "https".equals(uri.getScheme()) || "file".equals(uri.getScheme())) {
			// Returning false lets the WebView load these links itself.
			return false;
		}
		openOutside(url);
		return true;
	}

	final void openOutside(String url) {
		try {
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
			// With NEW_TASK the opened app starts in its own task; if no app can handle the link,
			// the failure is only logged.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			activity.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			Logger.logException(e);
		}
	}

	/**
	 * Posts the click's parameters (with the udid) to the analytics URL and to the registration
	 * URL, then opens the registration answer's "url".
	 */
	private void sendClick(String mainUrl, String subUrl) {
		if (TextUtils.isEmpty(mainUrl) || subUrl == null) {
			return;
		}
		// The analytics parameters follow the first "&". For example, a suburl of
		// "A&ad_id=5&name=a%2Bb" posts to "A" with ad_id "5" and name "a+b".
		int at = subUrl.indexOf('&');
		List params = new ArrayList();
		// Without an "&", the whole suburl is the target and only the udid is sent.
		if (at >= 0) {
			for (String pair : subUrl.substring(at + 1).split("&")) {
				int eq = pair.indexOf('=');
				// Pairs with no "=" or an empty name are dropped; "k=" gives an empty value.
				if (eq > 0) {
					try {
						params.add(new BasicNameValuePair(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8")));
					} catch (UnsupportedEncodingException e) {
						Logger.logException(e);
					}
				}
			}
			subUrl = subUrl.substring(0, at);
		}
		// The udid comes last and goes to both requests.
		params.add(new BasicNameValuePair("udid", AppInfo.getUdid()));
		// The analytics post gets its own copy of the list, so the two requests never share one
		// list object.
		HttpRequester.create(SdkType.SDK_RECOMMEND).post(subUrl, new ArrayList(params), new LogCallback("click analytics"));
		HttpRequester.create(SdkType.SDK_RECOMMEND).post(mainUrl, params, new JsonCallback() {
			@Override
			protected void onSuccess(JSONObject json) {
				// optString gives "" for a missing key, so an answer without "url" opens nothing.
				String target = json.optString("url");
				if (!TextUtils.isEmpty(target)) {
					openOutside(target);
				}
			}

			@Override
			protected void onError(Throwable e, JSONObject json) {
				// A failed registration is only logged; the user sees no result from the click.
				Logger.logException(e);
			}
		});
	}
}
