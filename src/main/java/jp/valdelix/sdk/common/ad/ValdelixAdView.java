/*
 * Public full-screen ad view that extends the web view base and, right after the base constructor
 * runs, turns on closing with the back key and full-screen display.
 */
package jp.valdelix.sdk.common.ad;

import android.app.Activity;

import jp.valdelix.sdk.common.AdCallback;
import jp.valdelix.sdk.common.SdkType;

/**
 * 広告を表示するためのviewです。
 */
public final class ValdelixAdView extends ValdelixAdWebView {

	/**
	 * コンストラクタ。
	 * 
	 * @param activity
	 * 広告表示content
	 * @param callback
	 * コールバックを行うリスナー
	 */
	public ValdelixAdView(Activity activity, SdkType sdkType, AdCallback callback) {
		super(activity, sdkType, callback);

		// 戻るキーで閉じ、全画面で表示する
		setCloseOnBackKey(true);
		setIsFullScreen(true);
	}

}
