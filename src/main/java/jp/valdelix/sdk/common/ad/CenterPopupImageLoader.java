/*
 * Builds the centre stop icon from a downloaded image and stores it in the video view's stopIcon
 * field. A tap calls pausePlayback through CenterPopupClickListener. The icon is decoded, scaled
 * and centred in the parent, then added to the overlay on the UI thread.
 */
package jp.valdelix.sdk.common.ad;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import jp.valdelix.sdk.common.cache.FileDownloadListener;
import jp.valdelix.sdk.common.cache.Logger;

/**
 * 画面中央に配置するリプレイアイコン画像の読み込みリスナー
 */
final class CenterPopupImageLoader implements FileDownloadListener{
    AdVideoView adView;
    float scale;
    CenterPopupImageLoader(AdVideoView adView,float scal){
        this.adView=adView;
        scale=scal;
    }

    @Override
    public void onDownloaded(String url, String localPath) {
        adView.stopIcon = new ImageView(adView.activity);
        Bitmap bm=BitmapFactory.decodeFile(localPath);
        adView.stopIcon.setImageBitmap(bm);
        // Scaled size is the pixel size times scale, truncated. A 50 px side at scale 0.75 gives
        // 37.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams((int)(bm.getWidth()*scale), (int)(bm.getHeight()*scale));
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT,RelativeLayout.TRUE);
        adView.stopIcon.setLayoutParams(layoutParams);
        adView.stopIcon.setOnClickListener(new CenterPopupClickListener(this));
        
        // Runs before the attach task is queued, so the stop icon is already hidden when it is
        // added.
        adView.hideStopIcon();

        // runOnUiThread runs the add immediately when already on the UI thread and otherwise posts
        // it.
        adView.activity.runOnUiThread(new CenterPopupAttachTask(this));
    }

    @Override
    public void onError(String url, Exception ex) {
        // A missing stop icon closes the video view after logging, as with the other icon loaders.
        Logger.log(ex);
        adView.close();
    }
}
