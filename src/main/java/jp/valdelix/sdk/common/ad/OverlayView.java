package jp.valdelix.sdk.common.ad;

import android.app.Activity;
import android.graphics.Rect;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import jp.valdelix.sdk.common.AdCallback;
import jp.valdelix.sdk.common.AdError;
import jp.valdelix.sdk.common.AdModel;
import jp.valdelix.sdk.common.ErrorCode;
import jp.valdelix.sdk.common.SdkType;
import jp.valdelix.sdk.common.VerticalAlign;
import jp.valdelix.sdk.common.cache.CommonUtils;

/**
 * Ad web view shown over an existing layout. The back key does not close it, and it is not full
 * screen.
 */
public class OverlayView extends ValdelixAdWebView {

    public OverlayView(Activity activity, SdkType sdkType, AdCallback adCallback) {
        super(activity, sdkType, adCallback);
        setCloseOnBackKey(false);
        setIsFullScreen(false);
    }

    // container が null のときは Activity のコンテンツ領域に新しいレイアウトを追加して表示します
    static void attachLayout(OverlayView overlayView, ViewGroup container, Rect rect, AdModel adModel, String location,
            VerticalAlign alignment, String url) {
        // With a null container the overlay goes into the activity's content view. Each call adds
        // a new RelativeLayout that fills its parent.
        ViewGroup parent = container == null ? (ViewGroup) overlayView.activity.findViewById(android.R.id.content) : container;
        RelativeLayout layout = new RelativeLayout(overlayView.activity);
        parent.addView(layout, new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        overlayView.showInLayout(layout, rect, adModel, location, alignment, url);
    }

    public final void showOverlay(ViewGroup container, Rect rect, AdModel adModel, String location, VerticalAlign alignment,
            String url) {
        // Nothing happens when checkAvailable fails. A missing activity is reported as
        // VALDELIX_PARAMETER_ERROR instead of attaching.
        if (CommonUtils.checkAvailable(null, listener)) {
            if (activity == null) {
                this.notifyOpenFailed(new AdError(ErrorCode.VALDELIX_PARAMETER_ERROR));
                return;
            }

            // Attaching is posted to the UI thread because views may only be changed there.
            activity.runOnUiThread(new AttachWebViewTask(this, container, rect, adModel, location, alignment, url));
        }
    }

}
