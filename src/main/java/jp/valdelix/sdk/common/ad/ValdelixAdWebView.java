/*
 * Hosts ad pages in a WebView subclass along two paths. showInLayout embeds the view in a parent
 * group under a progress spinner, registers it with AdViewRegistry, and hands an AdRequestCallback
 * wrapped in InitCheckCallback to ValdelixMutex.waitFor. open builds an SDK-specific return URL,
 * wraps it in a login API URL with session parameters, and starts ValdelixWebViewActivity for a
 * result. Visibility changes are only recorded until setLoadComplete(true). closeWithoutCallback
 * marks the view closed and unregisters it, while close also reports onClosed to the listener.
 */
package jp.valdelix.sdk.common.ad;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Build;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import jp.valdelix.sdk.common.AdCallback;
import jp.valdelix.sdk.common.AdError;
import jp.valdelix.sdk.common.ValdelixMutex;
import jp.valdelix.sdk.common.AdModel;
import jp.valdelix.sdk.common.AnalysisCode;
import jp.valdelix.sdk.common.AppInfo;
import jp.valdelix.sdk.common.ValdelixWebViewActivity;
import jp.valdelix.sdk.common.ValdelixWebViewClient;
import jp.valdelix.sdk.common.ErrorCode;
import jp.valdelix.sdk.common.DataStore;
import jp.valdelix.sdk.common.NetworkCore;
import jp.valdelix.sdk.common.SdkType;
import jp.valdelix.sdk.common.VerticalAlign;
import jp.valdelix.sdk.common.cache.CommonUtils;
import jp.valdelix.sdk.common.cache.Logger;
import jp.valdelix.sdk.common.util.CryptoUtils;
import jp.valdelix.sdk.common.http.RequestParams;
import jp.valdelix.sdk.common.http.SessionManager;
import jp.valdelix.sdk.recommend.RecommendNetworkCore;
import jp.valdelix.sdk.reward.RewardManager;

import org.apache.http.message.BasicNameValuePair;

/**
 * 広告表示用WebView
 */
public class ValdelixAdWebView extends WebView {
    /**
     * Chooses the parameter builder and login API that open uses, and is the key under which
     * AdViewRegistry registers this view.
     */
    protected SdkType sdkType;

    /** コンテキスト */
    protected Activity activity;

    /** Valdelix SDK Listener */
    protected AdCallback listener;

    /** 現在表示している自身のオブジェクトの参照を取得する */
    protected ValdelixAdWebView self;
    
    /** WebViewの表示フラグ */
    private int visibility = View.VISIBLE;
    
    /** WebViewの読み込み完了が実行された場合にtrue */
    private boolean loadComplete = false;
    
    /** Popup表示用PopupWindow */
    protected PopupWindow popup;
    
    /** backkeyが押された場合にWebViewを閉じるかのステータス */
    protected boolean closeOnBackKey = false;
    
    /** フルスクリーン表示時のステータス */
    protected boolean fullScreen = false;
    
    /** インタースティシャル広告としての表示時ステータス */
    protected boolean interstitial = false;
    
    /** インタースティシャル広告が表示されている画面の向き（画面がポートレートかランドスケープか） */
    protected Integer orientation = null;
    
    /** ページの読み込み処理中（動的に生成したローカルプログレスバー）をインタースティシャルに登録 */
    private ProgressBar progressBar = null;

    /** インタースティシャル広告を閉じるフラグ*/
    boolean closed = false;
    
    /**
     * The view starts hidden. It stays that way until loading completes and the recorded
     * visibility is applied.
     */
    public ValdelixAdWebView(Activity activity, SdkType sdkType, AdCallback listener) {
        super(activity);
        this.sdkType = sdkType;
        this.activity = activity;
        this.listener = listener;
        this.self = this;
        // Calls the superclass directly because the overriding setVisibility would only record
        // GONE while loadComplete is false. The recorded visibility stays VISIBLE for
        // restoreVisibility.
        super.setVisibility(View.GONE);
    }

    /**
     * WebView とプログレスバーを親 ViewGroup に追加する
     */
    void showInLayout(ViewGroup group, Rect rect, AdModel adType, String location,
            VerticalAlign alignment, String url) {
        // A null rect means no margins, so the view fills the whole parent.
        if (rect == null) {
            rect = new Rect(0, 0, 0, 0);
        }
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        // The Rect is read as four insets from the parent's edges, not as coordinates. Rect(0,
        // 100, 0, 0) leaves 100 px free at the top.
        layoutParams.setMargins(rect.left, rect.top, rect.right, rect.bottom);
        group.addView(this, layoutParams);
        group.bringToFront();
        this.setFocusable(true);
        this.setFocusableInTouchMode(true);
        // Focus is taken so key events reach this view. requestFocusFromTouch is the fallback when
        // requestFocus returns false.
        if (!this.requestFocus()) {
            this.requestFocusFromTouch();
        }
        RelativeLayout progressLayout = new RelativeLayout(this.activity);
        // The same params are reused, so the progress overlay covers exactly the web view's area.
        // It is added later, so RelativeLayout draws it on top.
        group.addView(progressLayout, layoutParams);
        ProgressBar bar = new ProgressBar(this.activity, null, android.R.attr.progressBarStyle);
        bar.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        RelativeLayout.LayoutParams barParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        barParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        progressLayout.addView(bar, barParams);
        bar.bringToFront();
        // showProgress and hideProgress act on whatever bar is stored here. The spinner shows from
        // the start until hidden.
        this.setProgressBar(bar);
        this.showProgress();
        // loadContent reads this flag once to turn off the vertical scrollbar, then clears it.
        if (adType == AdModel.INTERSTITIAL) {
            this.setIsInterstital(true);
        } else {
            this.setIsInterstital(false);
        }
        AdRequestCallback openTask = new AdRequestCallback(this, adType, url, location, alignment);
        InitCheckCallback openCallback = new InitCheckCallback(this, openTask);
        // The view is registered under its SDK type before the open chain is handed to
        // ValdelixMutex.waitFor with a null first argument.
        AdViewRegistry.register(this.sdkType, this);
        ValdelixMutex.waitFor(null, openCallback);
    }

    /**
     * Package names are joined with ";" and then split again, skipping null and empty entries. For
     * ["a.b", "", "c.d"] the join gives "a.b;c.d;" and the result is install_ad_id_list[]=a.b,
     * install_ad_id_list[]=c.d, is_sdk=1 and url. open later removes the url pair and uses it as
     * the return URL base.
     */
    private static List buildRecommendParams() {
        String ids = "";
        List<String> pkgList = RecommendNetworkCore.getInstalledPackages();
        for (String pkg : pkgList) {
            if (pkg != null && !pkg.equals("")) {
                ids += pkg + ";";
            }
        }
        String url = AnalysisCode.RECOMMEND_L2_APP_INDEX.getUrl();
        
        List params = new ArrayList();
        if (!TextUtils.isEmpty(ids)) {
            String[] pkgArray = ids.split(";");
            for (String pkg : pkgArray) {
                if (pkg != null && !pkg.equals("")) {
                    params.add(new BasicNameValuePair("install_ad_id_list[]", pkg));
                }
            }
        }
        params.add(new BasicNameValuePair("is_sdk", "1"));
        params.add(new BasicNameValuePair("url", url));
        return params;
    }

    /**
     * Works like the recommend builder but with appli_id_list[] and no is_sdk pair. IDs ["10",
     * "12"] give "10;12;", then appli_id_list[]=10, appli_id_list[]=12 and finally url set to the
     * reward app index.
     */
    private static List buildRewardParams() {
        String ids = "";
        List<String> appliIds = RewardManager.getInstalledAppliIds();
        for (int i = 0; i < appliIds.size(); i++) {
            ids += appliIds.get(i) + ";";
        }
        String url = AnalysisCode.REWARD_R3_APP_INDEX.getUrl();

        List params = new ArrayList();
        if (!TextUtils.isEmpty(ids)) {
            String[] appliIdArray = ids.split(";");
            int length = appliIdArray.length;
            for (int i = 0; i < length; i++) {
                String appliId = appliIdArray[i];
                if (appliId != null && !appliId.equals("")) {
                    params.add(new BasicNameValuePair("appli_id_list[]", appliId));
                }
            }
        }
        params.add(new BasicNameValuePair("url", url));
        return params;
    }

    /**
     * Prepares the view and loads url with params appended by RequestParams.appendParams. Each
     * call installs a fresh ValdelixWebViewClient, transparency, overlay scrollbars and JavaScript
     * settings before loading.
     */
    @SuppressLint({"NewApi", "InlinedApi", "SetJavaScriptEnabled"})
    protected final void loadContent(String url, List params) {
        // Replaces any client set before with a plain ValdelixWebViewClient.
        this.setWebViewClient(new ValdelixWebViewClient(this.activity, listener));
        
        this.setBackgroundColor(Color.TRANSPARENT); //背景を透過させる
        this.setScrollBarStyle(SCROLLBARS_INSIDE_OVERLAY);
        this.setVerticalScrollbarOverlay(true);
        this.setHorizontalScrollBarEnabled(false);
        if(this.interstitial){
            this.setVerticalScrollBarEnabled(false);
            // The interstitial flag is cleared after use. A later load that is not preceded by
            // showInLayout leaves the vertical scrollbar setting as it is.
            setIsInterstital(false);
        }
        // From API 11 on, the view is drawn with a software layer.
        if(Build.VERSION_CODES.HONEYCOMB <= android.os.Build.VERSION.SDK_INT){
            this.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH && Build.VERSION.SDK_INT <= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1){
            this.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
        
        WebSettings ws = this.getSettings();
        ws.setDatabaseEnabled(true);
        ws.setDomStorageEnabled(true);
        // JavaScript, DOM storage and database storage are enabled for the ad page, and scripts
        // may open windows.
        ws.setJavaScriptEnabled(true);
        ws.setJavaScriptCanOpenWindowsAutomatically(true);
        ws.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);

        BasicNameValuePair installIdParam = null;
        if (params != null) {
            for (Iterator itr = params.iterator(); itr.hasNext(); ) {
                BasicNameValuePair pair = (BasicNameValuePair)itr.next();
                if (pair.getName() == "install_ad_id_list") {
                    installIdParam = pair;
                }
            }
            params.remove(installIdParam);
        }
        
        if (installIdParam != null) {
            String[] pkgArray = installIdParam.getValue().split(";");
            for (String pkg : pkgArray) {
                if (pkg != null && !pkg.equals("")) {
                    if (params != null) {
                        params.add(new BasicNameValuePair("install_ad_id_list[]", pkg));
                    }
                }
            }
        }
        
        StringBuilder urlHttpEncoding = RequestParams.appendParams(url, false, params);
        Logger.log("webview: "+new String(urlHttpEncoding));

        this.loadUrl(new String(urlHttpEncoding));
    }

    /**
     * Does nothing when no listener is set. Callers still close the view themselves afterwards.
     */
    protected final void notifyOpenFailed(Throwable ex) {
        if (listener != null) {
            Logger.log("### ValdelixAdViewCore: call OnFailedOpen()");
            listener.onFailedOpen(ex);
        }
    }
    
    /**
     * 広告表示用Activityを起動する
     * @param adType 広告フォーマット
     * @param location 広告の表示位置
     */
    public final void open(AdModel adType, String location, VerticalAlign alignment) {
        // A closed view never starts the ad activity.
        if (closed) {
            Logger.log("ValdelixAdViewCore: already closed");
            return;
        }
        Intent intent = new Intent(this.activity, ValdelixWebViewActivity.class);
        intent.setAction(Intent.ACTION_VIEW);
        // SINGLE_TOP together with CLEAR_TOP reuses a running ValdelixWebViewActivity on top of
        // the stack and clears any activities above it.
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // Each open gets a fresh request code. The stored "opened" marker for that code is removed
        // and any callback under it is replaced, so the activity result reaches this listener.
        int reqCode = DataStore.nextRequestCode();
        intent.putExtra("requestCode", reqCode);

        CommonUtils.removePreference(CryptoUtils.encrypt("opened0519", "opened" + reqCode));
        NetworkCore.callbacks.delete(reqCode);
        NetworkCore.registerCallback(reqCode, this.listener);

        intent.putExtra("sdktype", this.sdkType.getName());


        // Only the recommend and reward SDK types produce params. Any other type leaves url null
        // and takes the failure path below.
        List params = null;

        if (this.sdkType == SdkType.SDK_RECOMMEND) {
            params = buildRecommendParams();
        }

        if (this.sdkType == SdkType.SDK_REWARD) {
            params = buildRewardParams();
            // Reward pages get no ad_model parameter.
            adType = null; // ignore
        }

        String url = null;
        // Takes the first pair named "url" out of the list. It becomes the base of the return URL
        // instead of a query parameter.
        for (int i = 0; params != null && i < params.size(); i++) {
            BasicNameValuePair pair = (BasicNameValuePair)params.get(i);
            if (pair.getName().equals("url")) {
                url = pair.getValue();
                params.remove(i);
                break;
            }
        }
        // The failure is reported through onFailedOpen. The view then closes without onClosed.
        if (url == null) {
            Logger.log("ValdelixAdViewCore: unset url");
            this.notifyOpenFailed(new AdError(ErrorCode.VALDELIX_UNEXPECTED_ERROR));
            this.closeWithoutCallback();
            return;
        }

        // 広告の表示位置を指定するパラメータを追加
        if (!TextUtils.isEmpty(location)) {
            // params cannot be null here, because a non-null url could only come from it.
            params.add(new BasicNameValuePair("ad_location", location));
        }
		
		// 広告フォーマットを指定するパラメータを追加 
		if (adType != null) {
			params.add(new BasicNameValuePair("ad_model", adType.getValue()));
		}
		
		if (alignment != null) {
			params.add(new BasicNameValuePair("vertical_align", String.valueOf(alignment.getValue())));
		}
		
		// Checked again after the parameters are built. A view closed in the meantime returns
		// without a callback and starts nothing.
		if (this.closed) {
			Logger.log("ValdelixAdViewCore: already closed");
			return;
		}

        Logger.log("-- ValdelixAdViewCore call API --");
        Logger.log("url      :" + url);
        Logger.log("params   :" + params.toString());

        BasicNameValuePair installIdParam = null;
        if (params != null) {
            for (Iterator itr = params.iterator(); itr.hasNext(); ) {
                BasicNameValuePair pair = (BasicNameValuePair)itr.next();
                if (pair.getName() == "install_ad_id_list") {
                    installIdParam = pair;
                }
            }
            params.remove(installIdParam);
        }

        if (installIdParam != null) {
            String[] pkgArray = installIdParam.getValue().split(";");
            for (String pkg : pkgArray) {
                if (pkg != null && !pkg.equals("")) {
                    if (params != null) {
                        params.add(new BasicNameValuePair("install_ad_id_list" + "[]", pkg));
                    }
                }
            }
        }

        // The return URL is "base?name=value&..." with raw values. Base U with a=1 and b=2 gives
        // "U?a=1&b=2&", and the trailing "&" is dropped. With no pairs the "?" itself is dropped.
        StringBuilder temp = new StringBuilder(url);
        temp.append("?");
        
        for (Iterator itr = params.iterator(); itr.hasNext(); ) {
            BasicNameValuePair pair = (BasicNameValuePair)itr.next();
            temp.append(pair.getName()).append("=").append(pair.getValue()).append("&");
        }
        temp.deleteCharAt(temp.length() - 1);

        Logger.log("rturl    :" + temp);
        
        String rtUrlParam = "";
        try {
            // The whole return URL is encoded once so it travels as a single value: "?", "&" and
            // "=" become "%3F", "%26" and "%3D". UTF-8 is always supported in Java, so the empty
            // fallback is not reached in practice.
            rtUrlParam = URLEncoder.encode(temp.toString(), "utf-8");
        } catch (UnsupportedEncodingException e) {
            Logger.log(e);
        }

        Logger.log("rturl-enc:" + rtUrlParam);
        
        // Each SDK type has its own login API base. Unknown types fail like a missing url.
        String apiBase = null;
        if (this.sdkType == SdkType.SDK_REWARD) {
            apiBase = AnalysisCode.REWARD_RA1_LOGIN.getUrl();
        } else if (this.sdkType == SdkType.SDK_RECOMMEND) {
            apiBase = AnalysisCode.RECOMMEND_LA1_LOGIN.getUrl();
        } else {
            Logger.log("ValdelixAdViewCore: Unknown SDK");
            this.notifyOpenFailed(new AdError(ErrorCode.VALDELIX_UNEXPECTED_ERROR));
            this.closeWithoutCallback();
            return;
        }
        // Session params (udid, user_id) are built with the encoded return URL as rturl.
        List authenticatedParams = SessionManager.buildParams(this.sdkType, AppInfo.getUdid(), AppInfo.getUserId(), rtUrlParam);
        temp = RequestParams.appendParams(apiBase, false, authenticatedParams);
        
        intent.putExtra("url", new String(temp));
        Logger.log("##### Start WebView Activity : " + new String(temp));

        // Using reqCode as the request code ties the activity's result to the callback registered
        // above.
        this.activity.startActivityForResult(intent, reqCode);
    }

    /**
     * 現在表示している Activity または WebView が全面(フルスクリーン)広告か否か
     * @return 全面広告か否か
     */
    public final boolean isFullScreen() {
        return this.fullScreen;
    }
    
    /**
     * Re-applies the last recorded visibility. It has an effect only once loadComplete is true.
     */
    public final void restoreVisibility() {
        this.setVisibility(visibility);
    }
    
    /**
     * WebView を親 ViewGroup に追加する
     * @param parentGroup WebView を挿入する親 ViewGroup
     * @param parentClippingRect 親 ViewGroup 内での WebView の余白
     * @param adType 広告フォーマット
     */
    public final void showInGroup(final ViewGroup parentGroup,
            Rect parentClippingRect, final AdModel adType, String location, final VerticalAlign alignment,  String url) {
        // Can be called from any thread. The view work runs on the UI thread through
        // AdShowRunnable.
        activity.runOnUiThread(
                new AdShowRunnable(this,parentGroup, parentClippingRect, adType, location, alignment, url));
    }
    
    /**
     * 読み込み処理中（ページ読み込み）プログレスバーを表示する。
     */
    public final void showProgress() {
        setProgressBarVisibility(View.VISIBLE);
    }
    
    /**
     * 読み込み処理中（ページ読み込み）プログレスバーを非表示にする。
     */
    public final void hideProgress() {
        setProgressBarVisibility(View.INVISIBLE);
    }
    
    /**
     * A call made before setProgressBar does nothing.
     */
    private void setProgressBarVisibility(int visibility){
        if (progressBar != null){
            progressBar.setVisibility(visibility);
        }

    }
    /**
     * インタースティシャルが表示されている場合に、表示されているインタースティシャルの前面表示をする。
     */
    public final void bringToFrontAndFocus() {
        // Only full-screen views are raised. The parent must be a ViewGroup, and it is raised
        // before this view so both end up in front.
        if(isFullScreen()){
            ((ViewGroup)this.getParent()).bringToFront();
            this.bringToFront();
            this.setFocusable(true);
            this.setFocusableInTouchMode(true);
            if (!this.requestFocus()){
                this.requestFocusFromTouch();
            }
        }
    }
    
    /**
     * Closes first, then reports onClosed. Callers that must not notify the listener use
     * closeWithoutCallback.
     */
    public final void close() {
        Logger.log("### ValdelixAdViewCore: close called");
        this.closeWithoutCallback();
        
        if (listener != null) {
            Logger.log("### ValdelixAdViewCore: call OnClosed()");
            listener.onClosed();
        }
    }
    
    public final void closeWithoutCallback() {
        // Set first so that any later open returns at once.
        closed = true;
        AdViewRegistry.unregister(sdkType, this);
        
        Logger.log("### ValdelixAdViewCore: closeWithoutCallback called");
        // Puts back a screen orientation saved while the ad was shown. A null orientation leaves
        // it as it is.
        if(this.orientation != null){
            activity.setRequestedOrientation(this.orientation);
        }
        // Dismissal runs on the UI thread. Afterwards AdViewRegistry brings any remaining
        // full-screen ad to the front.
        activity.runOnUiThread(
            new DialogDismisser(this,this));
        
        AdViewRegistry.bringFullScreenToFront();
    }
    
    /**
     * ValdelixAdViewCoreにセットされているListenerを取得する。
     * @return アプリリンクリスナー。
     */
    public AdCallback getValdelixListenerContainer() {
        return this.listener;
    }
    
    /**
     * Backkeyが押された場合にWebViewを閉じるかを取得しする。
     * @return backkeyが押された場合にWebViewを閉じるかのステータス(true=閉じる、false=閉じない)
     */
    protected boolean getCloseOnBackKey() {
        return this.closeOnBackKey;
    }
    
    @Override
    protected int computeHorizontalScrollRange() {
        // Reports no horizontal scroll range, so the page does not scroll sideways.
        return 0;
    }
    
    @Override
    protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        // Losing focus makes the view ask for focus again, so key events keep arriving here.
        if (focused == false){
            this.setFocusable(true);
            this.setFocusableInTouchMode(true);
            if (!this.requestFocus()){
                this.requestFocusFromTouch();
            }
        }
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // キー押下はすべてここで消費する
        return true;
    }
    
    /**
     * Because every key down is consumed, back handling happens only here. Back closes the view,
     * with onClosed, only when closeOnBackKey is set; otherwise false passes the event on.
     */
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (KeyEvent.KEYCODE_BACK == keyCode) {
            Logger.log("### ValdelixAdViewCore: backkey up");
            if (getCloseOnBackKey()){
                Logger.log("### ValdelixAdViewCore: closed by backkey up");
                close();
                return true;
            }else{
                Logger.log("### ValdelixAdViewCore: backkey up to parent");
            }
        }
        
        return false;
    }
    
    /**
     * backkeyが押された場合にWebViewを閉じるかをセットする。
     * @param close backkeyが押された場合にWebViewを閉じるかのステータス(true=閉じる、false=閉じない)
     */
    protected void setCloseOnBackKey(boolean close) {
        this.closeOnBackKey = close;
    }
    
    /**
     * インタースティシャル広告表示中の場合に true をセットする。<br />
     * 表示中に、HOME キー等で他のアプリに遷移しても、インタースティシャル広告の表示状態を保持するために使用。
     * インタースティシャル広告を閉じる場合に false をセットする。
     */
    protected void setIsFullScreen(boolean fullScreen) {
        this.fullScreen = fullScreen;
    }
    
    /**
     * インタースティシャル広告としてセットする。
     * @param interstitial オーバーレイ広告ではなく、インタースティシャル広告として表示するか
     */
    protected void setIsInterstital(boolean interstitial) {
        this.interstitial = interstitial;
    }
    
    /**
     * WebViewの読み込み完了時にtrueをセットする。<br />
     * trueになるまではsetVisibilityの値を保持するだけで表示には反映しない。
     * @param loadComplete Webページが読み込みが完了かどうか
     */
    public void setLoadComplete(boolean loadComplete){
        this.loadComplete = loadComplete;
    }
    
    /**
     * ページの読み込み処理中（動的に生成したローカルプログレスバー）をインタースティシャルに登録する。<br />
     * 表示中に、HOME キー等で他のアプリに遷移しても、インタースティシャル広告の読み込み中プログレスバーとして使用する。
     */
    public void setProgressBar(ProgressBar progressBar) {
        this.progressBar = progressBar;
    }

    /**
     * Before loadComplete the value is only recorded. For example, VISIBLE during loading keeps
     * the view GONE until setLoadComplete(true) and a restoreVisibility call apply it.
     */
    @Override
    public void setVisibility(int v){
        if(loadComplete){
            super.setVisibility(v);
        }
        visibility = v;
    }

}
