/*
 * Holds the arguments of one OverlayView.attachLayout call so that the call can be passed around
 * and run later as a Runnable.
 */
package jp.valdelix.sdk.common.ad;

import android.graphics.Rect;
import android.view.ViewGroup;

import jp.valdelix.sdk.common.AdModel;
import jp.valdelix.sdk.common.VerticalAlign;

final class AttachWebViewTask implements Runnable {
    OverlayView webView;
    ViewGroup group;
    Rect rect;
    AdModel adType;
    String location;
    VerticalAlign alignment;
    String url;
    AttachWebViewTask(OverlayView webView,
            ViewGroup group, Rect rect, AdModel adType, String location, VerticalAlign alignment,
            String url){
        this.webView=webView;
        this.group=group;
        this.rect=rect;
        this.adType=adType;
        this.location=location;
        this.alignment=alignment;
        this.url=url;
    }

    @Override
    public void run() {
        // Every stored field is passed straight through. Nulls are not checked here and reach
        // attachLayout as they are.
        OverlayView.attachLayout(webView,group,rect,adType,location,alignment,url);
    }
}
