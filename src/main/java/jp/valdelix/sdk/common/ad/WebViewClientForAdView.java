/*
 * Drives the web page shown alongside a video ad, holding the AdVideoView only weakly. Load errors
 * call stopAndRewind on the video and mark errorReceived, so the next finished page closes the web
 * view without a callback. URL paths movie, repeat, store and close are turned into calls on the
 * video view, and anything else goes to ValdelixWebViewClient.
 */
package jp.valdelix.sdk.common.ad;

import android.app.Activity;
import android.webkit.WebView;

import java.lang.ref.WeakReference;
import java.net.URI;
import java.net.URISyntaxException;

import jp.valdelix.sdk.common.AdCallback;
import jp.valdelix.sdk.common.ValdelixWebViewClient;
import jp.valdelix.sdk.common.cache.Logger;

/**
 * 動画広告表示用WebViewClient
 */
final class WebViewClientForAdView extends ValdelixWebViewClient {

    /**
     * A weak reference keeps the client from holding the video view alive. Every use checks for
     * null.
     */
    private WeakReference<AdVideoView> ownerRef = null;

    /** エラー受信フラグ */
    private boolean errorReceived = false;

    public WebViewClientForAdView(Activity activity, AdCallback listener, AdVideoView owner) {
        super(activity, listener);
        ownerRef = new WeakReference<AdVideoView>(owner);
    }

    @Override
    protected void onFailedOpen(Throwable e) {
        Logger.log("### WebViewClientForAdViewVideo: call OnFailedOpen()");
        
        AdVideoView owner = ownerRef.get();
        if (owner != null) owner.stopAndRewind();
    }
    
    @Override
    public void onPageFinished(WebView view, String url) {
        //エラー受信後はページ読み込み完了時に画面を閉じる。
        if(errorReceived){
            Logger.log("### onPageFinished: View \u3092\u9589\u3058\u307e\u3059");
            // Only a ValdelixAdWebView can be closed here. For other WebViews, the finished page
            // after an error is just logged.
            if (view instanceof ValdelixAdWebView) {
                ((ValdelixAdWebView)view).closeWithoutCallback();
            }
        }else{
            Logger.log("### WebViewClientForAdViewVideo: call onPageFinished()");

            AdVideoView owner = ownerRef.get();
            // Successful loads are logged on the video view before the base class handles the
            // finish.
            if (owner != null) owner.logShowWebView();
            super.onPageFinished(view, url);
        }
    }
    
    @Override
    public void onReceivedError(WebView view, int errorCode, String description,
            String failingUrl) {

        AdVideoView owner = ownerRef.get();
        if (owner != null) owner.stopAndRewind();
        
        errorReceived = true;
        super.onReceivedError(view, errorCode, description, failingUrl);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        boolean ret = false;
        URI uri;
        try {
            uri = new URI(url);
        } catch (URISyntaxException e) {
            Logger.log(e);
            // A malformed URL is not intercepted, and the WebView loads it itself.
            return false;
        }
        
        //uri.path で処理を振り分ける
        String path = uri.getPath();
        
        // One leading slash is removed, so "/close" becomes "close". URI.getPath gives null for
        // opaque URIs, which become "" and match no command.
        if (path != null && path.startsWith("/")) {
            path = path.substring(1, path.length());
        }
        if (path == null) {
            path = "";
        }
        
        // A collected video view leaves a command consumed but done by nobody.
        AdVideoView owner = ownerRef.get();
        // "movie" and "repeat" both replay. "store" goes to the app or its store page as after the
        // end of playback. Every matched command stops the page from loading the URL.
        if (path.equals("movie") || path.equals("repeat")) {
            //動画を再生する
            if (owner != null) owner.replay();
            ret = true;
        }else if(path.equals("store")){
            if (owner != null) AdVideoView.launchAppOrStore(owner, true);
            ret = true;
        }else if (path.equals("close")) {
            //広告を閉じる
            if (owner != null) owner.close();
            ret = true;
        }

        if (!ret) {
            // Only unmatched paths reach the base class.
            ret = super.shouldOverrideUrlLoading(view, url);
        }

        return ret;
    }

}
