/*
 * Shows web pages in a translucent, full-screen Dialog whose WebView is placed by pixel padding
 * and size, together with static helpers that drive it. Each static helper casts the given Context
 * to Activity and posts a task with runOnUiThread, so the Context must be an Activity. The static
 * webView, opened, backAllowed and onTopPage fields are shared between those tasks and the dialog,
 * and onStop resets the flags. canGoBack and isTop post a task and return the current flag without
 * waiting for that task.
 */
package jp.obririx.android.common;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

public class KWebDialog extends Dialog {

	// ダイアログのレイアウト関連デバイスにより画面幅、高さが異なる為動的に変更
	private int paddingLeft = 100;
	private int paddingTop = 50;
	private int dialogWidth = 1000;
	private int dialogHeight = 480;
	/**
	 * Set by open() and cleared in onStop; openWebView does not set it.
	 */
	private static boolean opened = false;
	static boolean backAllowed = false;
	static boolean onTopPage = true;
	
	/**
	 * Static, so the seven-argument constructor changes the page that every later dialog loads in
	 * onCreate.
	 */
	public static String baseUrl = "http://www.publisher.example";						// 起動時に遷移するURL
	public static String defaultUrl = "http://www.publisher.example";
	public static String defaultScheme = "konami";
	
	
	
	public KWebDialog(Context context){
		super(context, android.R.style.Theme_Translucent_NoTitleBar);
	}
	
	/**
	 * Saves the layout values for onCreate. url_base_file replaces the shared baseUrl.
	 */
	public KWebDialog(Context context, String url,String url_base_file, int paddingLeft, int paddingTop,int dialogWidth, int dialogHeight) {
		super(context, android.R.style.Theme_Translucent_NoTitleBar);
		baseUrl = url_base_file;
		this.paddingLeft = paddingLeft;
		this.paddingTop = paddingTop;
		this.dialogWidth = dialogWidth;
		this.dialogHeight = dialogHeight;
	}
	
	/**
	 * Keeps the default padding and size fields.
	 */
	public KWebDialog(Context context, boolean cancelableFlag, DialogInterface.OnCancelListener listener) {
		super(context,android.R.style.Theme_Translucent_NoTitleBar);
		this.setCancelable(cancelableFlag);
		this.setOnCancelListener(listener);
	}
	
    /**
     * Holds the WebView of the most recently created dialog, so that the static tasks can reach
     * it.
     */
    static WebView webView;
	static PopupWindow popupWindow;
    private LinearLayout contentLayout;
    private FrameLayout frame;

    // 指定URLを読み込む全画面表示用のWebViewを生成する
    static WebView createWebView(Activity activity, String url) {
        WebView view = new KWebDialogPlainWebView(activity);
        view.setWebViewClient(new KWebDialogKeyClient());
        view.getSettings().setJavaScriptEnabled(true);
        view.loadUrl(url);
        view.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,FrameLayout.LayoutParams.MATCH_PARENT));
        view.getSettings().setSavePassword(false);
        view.getSettings().setSaveFormData(false);
        return view;
    }

    /**
     * The right and bottom padding take up the screen left after the WebView, plus the gap between
     * the real and usable display size. Example: widthPixels 1920, paddingLeft 100, width 1000,
     * realSize.x 2040 and screenSize.x 1920 give 1920 - 1100 + 120 = 940.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        frame = new FrameLayout(getContext());
        
        setCanceledOnTouchOutside(true);
        
       	contentLayout = new LinearLayout(getContext());
       	contentLayout.setOrientation(LinearLayout.VERTICAL);
       	webView = new KWebDialogWebView(this,getContext());
       	webView.setWebViewClient(new KWebDialogOutClient(this));

       	webView.getSettings().setJavaScriptEnabled(true);
       	webView.loadUrl(baseUrl);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,FrameLayout.LayoutParams.MATCH_PARENT);
        webView.setLayoutParams(params);
        
        webView.getSettings().setSavePassword(false);
        webView.getSettings().setSaveFormData(false);
        
        WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        
        Display display = wm.getDefaultDisplay();
        DisplayMetrics metrics = new DisplayMetrics();
        
        display.getMetrics(metrics);
        // Below API 17 both points stay at 0, so no gap is added.
        Point realSize = new Point(0, 0);
        Point screenSize = new Point(0, 0);
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) { //API17以上のみ
            display.getSize(screenSize);
            display.getRealSize(realSize);
        }

        int displayX = metrics.widthPixels;
        int displayY = metrics.heightPixels;

        displayX = displayX - (paddingLeft + dialogWidth) + (realSize.x - screenSize.x);
        displayY = displayY - (paddingTop + dialogHeight) + (realSize.y - screenSize.y);

		contentLayout.setPadding(paddingLeft, paddingTop, displayX, displayY);
		contentLayout.addView(webView);
        contentLayout.setBackgroundColor(Color.TRANSPARENT);
        contentLayout.setBackgroundColor(Color.BLACK);
        
        // Taps on the padding around the WebView go to KWebDialogCancelListener.
        contentLayout.setOnClickListener(new KWebDialogCancelListener(this));

        frame.addView(contentLayout);
        setContentView(frame);

    }
		
    /**
     * The body is in a native library; calling this before that library is loaded throws
     * UnsatisfiedLinkError.
     */
    static native void callbackOnClickingUrl(String linkData);
    
    // Webビュー画面を閉じる
    public static void close(Context parentContext) {
    	((Activity)parentContext).runOnUiThread(new KWebDialogDismissTask());
    }

    // Webビューを開く
    /**
     * WebView
     * @param	parentContext  Activityのcontext
     * @param	dialogUrl	   ダイアログに表示するページ
     * @param	webScheme      Back機能のために使用するスキーマ
     * @param	linkData	   バイナリの返り値。 
     * @param	paddingLeft    ダイアログの左端からの座標。単位はピクセル。
     * @param	paddingTop     ダイアログの上端からの座標。単位はピクセル。
     * @param   width          ダイアログの横幅。単位はピクセル。
     * @param   height         ダイアログの縦幅。単位はピクセル。
     * @param   adLevel        このダイアログの広告レベル
     */
	public static void openWebView(Context parentContext, String dialogUrl, String webScheme,String linkData,
			int paddingLeft, int paddingTop,int width, int height,int adLevel) {
		Activity act = (Activity) parentContext;
		act.runOnUiThread(new KWebDialogShowTask(act, dialogUrl, webScheme, linkData, parentContext,
				adLevel, width, height, paddingLeft, paddingTop));
		
	}
	
	// isOpenedメソッドでこのフラグを調べ、関数の呼び出しタイミングを調整する
	public static boolean isOpened(){
		return opened;
	}
	
	// 新規Webビューを開く
    public static void open(Context parentContext, String dialogUrl, String webScheme,int x, int y,int width,int height) {
    	// Set before the UI task runs, so isOpened reports true at once.
    	opened = true;
    	backAllowed = false;
    	((Activity)parentContext).runOnUiThread(new KWebDialogLaunchTask(parentContext, dialogUrl, webScheme,x, y, width, height));
    }
    
    // 現在表示しているWebビューから一つ前のURLの表示に戻る
    public static void goBack(Context parentContext) {
		((Activity)parentContext).runOnUiThread(new KWebDialogGoBackTask());	
    }
    
    // WebViewを開いてからの履歴をさかのぼる事が可能か調べる
    public static boolean canGoBack(Context parentContext) {
		((Activity)parentContext).runOnUiThread(new KWebDialogBackStateTask());    	
    	// Returns the flag as it is now; the posted task may run afterwards.
    	return backAllowed;
    }
    
    
    // 現在表示しているWebビューのURLを更新する
    public static void loadUrl(Context parentContext, String dialogUrl) {
		((Activity)parentContext).runOnUiThread(new KWebDialogLoadUrlTask(dialogUrl));
    }
    
    // Web画面がトップページか調べる
    public static boolean isTop(Context parentContext) {
		((Activity)parentContext).runOnUiThread(new KWebDialogSchemeCheckTask());
    	return onTopPage;    	
    }
    
    @Override
    public void dismiss (){
    	if(webView != null) {
    		webView.stopLoading();
    	}
    	super.dismiss();
    }
    
    // 表示状態のフラグを初期値に戻す
    @Override
	protected void onStop() {
    	// Runs when the dialog stops, so that the next open starts from the default flags.
    	opened = false;
    	backAllowed = false;
    	onTopPage = true;
    	super.onStop();
	}
    
}
