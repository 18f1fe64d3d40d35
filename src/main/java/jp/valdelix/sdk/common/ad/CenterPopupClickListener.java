package jp.valdelix.sdk.common.ad;

import android.view.View;

/**
 * Tapping the stop icon calls pausePlayback on the video view.
 */
final class CenterPopupClickListener implements View.OnClickListener {
    CenterPopupImageLoader loader;
    CenterPopupClickListener(CenterPopupImageLoader loader){
        this.loader=loader;
    }

    @Override
    public void onClick(View v) {
        loader.adView.pausePlayback();
    }
}
