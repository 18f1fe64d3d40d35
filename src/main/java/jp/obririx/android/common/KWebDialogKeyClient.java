/*
 * Web view client that rewrites knm_key=1 to key= plus KWebDialog.defaultScheme, sends knm_out=1
 * URLs to an external activity, and passes all other URLs to the base client.
 */
package jp.obririx.android.common;

import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;

final class KWebDialogKeyClient extends KWebViewClientBase {

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		boolean result = false;

		if (url.indexOf("knm_key=1") != -1) {
			url = url.replace("knm_key=1", "key=" + KWebDialog.defaultScheme);
		}
		// Open URLs marked with knm_out=1 outside the app.
		if (url.indexOf("knm_out=1") != -1) {
			// The "?knm_out=1&" form is replaced first so the next parameter keeps its "?":
			// "p?knm_out=1&a=2" becomes "p?a=2".
			url = url.replace("?knm_out=1&", "?");
			url = url.replace("?knm_out=1", "");
			url = url.replace("&knm_out=1", "");
			KWebDialog.webView.stopLoading();
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
			view.getContext().startActivity(intent);
			// Returning true without calling the base client means the clicked-URL callback is not
			// reported for these links.
			result = true;
		} else {
			result = super.shouldOverrideUrlLoading(view, url);
		}
		return result;
	}
}
