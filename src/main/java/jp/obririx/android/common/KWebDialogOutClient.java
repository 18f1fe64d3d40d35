/*
 * Web view client built for one dialog that rewrites knm_key=1 into key= plus
 * KWebDialog.defaultScheme and opens knm_out=1 URLs in an external activity; any other URL goes
 * through the base client.
 */
package jp.obririx.android.common;

import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;

final class KWebDialogOutClient extends KWebViewClientBase {
	/**
	 * Only stored; the override below works on the static KWebDialog.webView instead.
	 */
	final KWebDialog dialog;

	KWebDialogOutClient(KWebDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		boolean result = false;

		if (url.indexOf("knm_key=1") != -1) {
			url = url.replace("knm_key=1", "key=" + KWebDialog.defaultScheme);
		}
		// Open URLs marked with knm_out=1 outside the app.
		if (url.indexOf("knm_out=1") != -1) {
			// Replacing "?knm_out=1&" with "?" first keeps the query marker: "p?knm_out=1&a=2"
			// becomes "p?a=2", and "p?knm_out=1" becomes "p".
			url = url.replace("?knm_out=1&", "?");
			url = url.replace("?knm_out=1", "");
			url = url.replace("&knm_out=1", "");
			KWebDialog.webView.stopLoading();
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
			view.getContext().startActivity(intent);
			result = true;
		} else {
			result = super.shouldOverrideUrlLoading(view, url);
		}
		// true means the web view does not load the URL itself.
		return result;
	}
}
