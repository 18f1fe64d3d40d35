package jp.valdelix.sdk.common.ad;

import android.view.View;

/**
 * Tapping the bottom icon reports the tap before the end of playback (status 3) and goes to the
 * app, or to its store page.
 */
final class BottomCenterClickListener implements View.OnClickListener {
    BottomCenterImageLoader loader;
    BottomCenterClickListener(BottomCenterImageLoader loader){
        this.loader=loader;
    }

    @Override
    public void onClick(View v) {
        AdVideoView.launchAppOrStore(loader.adView, false);
    }
}
