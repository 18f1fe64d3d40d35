/*
 * Runs on the activity's UI thread. Unless the core has an open pending, it builds an OverlayView
 * for the core's SDK type and shows the content in the parent's container and area with the
 * parent's model, location and alignment. A pending open ends in a single no-content error on the
 * parent's handler.
 */
package jp.valdelix.sdk.recommend;

import jp.valdelix.sdk.common.AdError;
import jp.valdelix.sdk.common.ErrorCode;
import jp.valdelix.sdk.common.ad.OverlayView;
import jp.valdelix.sdk.common.cache.Logger;

final class OpenAdAreaRunnable implements Runnable {

    final OpenAdAreaCallback parent;
    final String content;

    OpenAdAreaRunnable(OpenAdAreaCallback parent, String content) {
        this.parent = parent;
        this.content = content;
    }

    @Override
    public void run() {
        if (parent.core.pendingOpen) {
            parent.handler.onError(new AdError(ErrorCode.VALDELIX_NO_AD_CONTENT));
        }
        // Overlay処理へ
        else {
            // Exceptions from building or showing the overlay are logged and reported to handler.
            try {
                OverlayView overlayView =
                        new OverlayView(parent.activity, parent.core.sdkType, parent.handler);
                overlayView.showOverlay(parent.adContainer, parent.area, parent.model, parent.location, parent.verticalAlign,
                        content);
            } catch (Exception e) {
                Logger.error(e);
                parent.handler.onError(e);
            }
        }
    }

}
