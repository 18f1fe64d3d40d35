/*
 * Shows an ad page in a full-window web view. createWebView builds the view, sets software
 * rendering on newer API levels, prunes expired cookies and copies the cookies stored for the SDK
 * type into the platform cookie store for the app's domain. onCreate sets up a result intent, a
 * request-code callback and a web view client, and enables JavaScript and DOM storage. It then
 * either restores saved web view state or loads the url extra. A back-key release is routed to the
 * web view's close.
 */
package jp.valdelix.sdk.common;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebSettings;
import android.webkit.WebSettings.LayoutAlgorithm;
import android.widget.LinearLayout.LayoutParams;

import jp.valdelix.sdk.common.ad.ValdelixAdWebView;
import jp.valdelix.sdk.common.http.RequestTask;
import jp.valdelix.sdk.common.cache.CommonUtils;
import jp.valdelix.sdk.common.cache.Logger;

/**
 * アプリ内に広告を表示するための Activity です。
 * 広告本体を読み込んだ webView を表示します。
 */
public class ValdelixWebViewActivity extends Activity {
    private ValdelixAdWebView webView;
    private Intent resultIntent;

    /**
     * 広告表示用の webView を生成し、Cookie を設定します。
     * @param activity  webView を生成する Activity
     * @param sdkType   使用しているSDKタイプ
     * @param adCallback 広告呼び出し時の状態を報告するための callback オブジェクト
     * @return 生成した ValdelixAdWebView インスタンス
     */
	@SuppressLint("NewApi")
	public static ValdelixAdWebView createWebView(Activity activity, SdkType sdkType, AdCallback adCallback) {
		ValdelixAdWebView webView = new ValdelixAdWebView(activity, sdkType, adCallback);
		LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		webView.setLayoutParams(params);

		// Software rendering is applied from Honeycomb on.
		if (Build.VERSION_CODES.HONEYCOMB <= android.os.Build.VERSION.SDK_INT) {
			webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		}
		if (Build.VERSION_CODES.ICE_CREAM_SANDWICH <= android.os.Build.VERSION.SDK_INT && android.os.Build.VERSION.SDK_INT <= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
			webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		}

		CookieSyncManager cookieSyncManager = CookieSyncManager.getInstance();
		CookieManager cookieManager = CookieManager.getInstance();
		// Expired cookies are removed and the store is synced before the stored cookies are added.
		cookieManager.removeExpiredCookie();
		cookieSyncManager.sync();

		String cookieGetURL = AppInfo.getInstance().getDomain();
		SharedPreferences prefs = CommonUtils.getPreferences(sdkType);
		String cookie = RequestTask.loadCookies(prefs, cookieGetURL);
		// Stored cookies come back as one semicolon-joined string, and each piece longer than 2
		// characters is set on its own. Example: "a=1; b=22" gives "a=1" and " b=22", each set as
		// piece + "; domain=" + domain, with a sync after each one.
		String cookies[] = cookie.split(";");
		for (int i = 0 ; i < cookies.length; i++) {
			if (cookies[i].length() > 2) {
				cookieManager.setCookie(cookieGetURL,  cookies[i] + "; domain=" + cookieGetURL);
				cookieSyncManager.sync();
			}
		}
		return webView;
	}

    /**
     * Activity 生成時の処理です。
     * webView への広告表示要求を行います。
     * @param savedInstanceState Activity 生成前に保持していた状態
     */
    @SuppressLint({ "SetJavaScriptEnabled", "InlinedApi", "NewApi" })
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		resultIntent = new Intent();
		// An empty RESULT_OK result is set up front so the caller receives it however the activity
		// closes, unless it is replaced later.
		setResult(Activity.RESULT_OK, resultIntent);
    	Intent intent = getIntent();
    	// The request code defaults to 0 and is also turned into the string id given to
    	// AdCallback.
    	int requestCode = intent.getIntExtra("requestCode", 0);
    	String url = intent.getStringExtra("url");
    	SdkType sdkType = CommonUtils.findSdkByName(intent.getStringExtra("sdktype"));

    	WebViewCallback webViewCallback = new WebViewCallback(this, requestCode);
    	AdCallback adCallback = new AdCallback(String.valueOf(requestCode), null, null, webViewCallback);

    	webView = createWebView(this, sdkType, adCallback);

    	// The client gets the same AdCallback as the view, so both report through the one
    	// WebViewCallback for this request code.
    	ValdelixWebViewClient webViewClient = new ValdelixWebViewClient(this, adCallback);
    	webViewClient.prepare();
    	webView.setWebViewClient(webViewClient);

    	WebSettings settings = webView.getSettings();
    	settings.setDatabaseEnabled(true);
    	settings.setDomStorageEnabled(true);
    	settings.setJavaScriptEnabled(true);
    	settings.setJavaScriptCanOpenWindowsAutomatically(true);
    	settings.setLayoutAlgorithm(LayoutAlgorithm.NORMAL);
    	// The web view fills the whole content area, because createWebView gave it MATCH_PARENT in
    	// both directions.
    	setContentView(webView);

    	// On recreation the saved page state is restored instead of reloading the url.
    	// onRestoreInstanceState restores it again later in the lifecycle.
    	if (savedInstanceState != null) {
    		webView.restoreState(savedInstanceState);
    	} else {
    		webView.loadUrl(url);
    	}
	}

	/**
	 * Activity 復旧時の処理です。
	 */
	@Override
	protected void onRestoreInstanceState(Bundle inState) {
		super.onRestoreInstanceState(inState);
		if (webView != null) {
    		webView.restoreState(inState);
    	}
	}

	/**
	 * Activity 保存時の処理です。
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// Only the web view's state is written into outState, and super is not called.
		if (webView != null) {
			webView.saveState(outState);
		}
	}

	/**
	 * 端末キー(ボタン)解放時の処理です。
	 * 戻るキーで webView の close を呼びます。
	 */
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		if (KeyEvent.KEYCODE_BACK == keyCode) {
			Logger.log("### ValdelixWebViewActivity: backkey up");
			// Any back-key release calls close on the web view. False is returned for every key,
			// and super.onKeyUp is not called.
			webView.close();
		}

		return false;
	}
}
