/*
 * Opens a URL in whichever app handles ACTION_VIEW. startActivity throws ActivityNotFoundException
 * when no app can handle it.
 */
package jp.obririx.android.common;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

/**
 * 外部ブラウザ制御用クラス	
 *
 */
public class WebBrowser {
	private static String tag = "WebBrowser";

	/**
	 * 外部ブラウザでURLを表示させる
	 * @param	parentActivity  呼び出し元のActivity
	 * @param	url				表示させたいURL
	 */
	public void BrowserStartUp(Activity parentActivity,
								  String url) {

		Intent browserStartUpIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		parentActivity.startActivity(browserStartUpIntent);
	}
}
