/*
 * Builds the centre play icon from a downloaded image. The bitmap is decoded, scaled, centred in
 * the parent, wired so a tap starts playback through CenterImageClickListener, and stored in the
 * video view's playIcon field before it is added to the overlay on the UI thread.
 */
package jp.valdelix.sdk.common.ad;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import jp.valdelix.sdk.common.cache.FileDownloadListener;
import jp.valdelix.sdk.common.cache.Logger;

/**
 * 画面中央に配置するアイコン画像の読み込みリスナー
 */
final class CenterImageLoader implements FileDownloadListener{
    AdVideoView adView;
    float scale;
    CenterImageLoader(AdVideoView adView,float scal){
        this.adView=adView;
        scale=scal;
    }

    @Override
    public void onDownloaded(String url, String localPath) {
        adView.playIcon = new ImageView(adView.activity);
        Bitmap bm=BitmapFactory.decodeFile(localPath);
        adView.playIcon.setImageBitmap(bm);
        // Scaled size is the pixel size times scale, truncated. A 30 px side at scale 2.5 gives
        // 75.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams((int)(bm.getWidth()*scale), (int)(bm.getHeight()*scale));
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT,RelativeLayout.TRUE);
        adView.playIcon.setLayoutParams(layoutParams);
        adView.playIcon.setOnClickListener(new CenterImageClickListener(this));

        // playIcon already holds the new view when hidePlayIcon is called, and the add to the
        // overlay is queued only afterwards.
        adView.hidePlayIcon();

        adView.activity.runOnUiThread(new CenterImageAttachTask(this));
    }

    @Override
    public void onError(String url, Exception ex) {
        // On failure no play icon is built at all: the error is logged and the video view is
        // closed.
        Logger.log(ex);
        adView.close();
    }
}
