/*
 * Base web view client whose page start and finish hooks only defer to WebViewClient. Its URL
 * override reports every URL it receives, then opens any URL containing "inquiry" in an external
 * activity.
 */
package jp.obririx.android.common;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

class KWebViewClientBase extends WebViewClient {

	@Override
	public void onPageFinished(WebView view, String url) {
		super.onPageFinished(view, url);
	}

	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon) {
		super.onPageStarted(view, url, favicon);
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		boolean result = false;

		// Report the clicked URL.
		KWebDialog.callbackOnClickingUrl(url);

		// Matches the substring anywhere in the URL, path or query. Returning true stops the web
		// view from loading the URL itself.
		if (url.indexOf("inquiry") != -1) {
			view.stopLoading();
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
			view.getContext().startActivity(intent);
			result = true;
		} else {
			result = super.shouldOverrideUrlLoading(view, url);
		}
		return result;
	}
}
