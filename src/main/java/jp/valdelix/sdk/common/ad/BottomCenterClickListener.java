package jp.valdelix.sdk.common.ad;

import android.view.View;

/**
 * Tapping the bottom icon sets the voice flag to false on the video view.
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
