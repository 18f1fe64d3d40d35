package jp.valdelix.sdk.common.ad;

import android.view.View;

/**
 * Tapping the centre play icon starts playback on the owning video view.
 */
final class CenterImageClickListener implements View.OnClickListener {
    CenterImageLoader loader;
    CenterImageClickListener(CenterImageLoader loader){
        this.loader=loader;
    }

    @Override
    public void onClick(View v) {
        loader.adView.startPlayback();
    }
}
