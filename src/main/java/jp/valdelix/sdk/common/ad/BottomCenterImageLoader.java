/*
 * Builds the bottom-centre icon once its image file has downloaded. The bitmap is decoded, scaled,
 * pinned to the horizontal centre of the parent's bottom edge, given a BottomCenterClickListener
 * and stored in the video view's downloadIcon field. A BottomCenterAttachTask then adds it to the
 * overlay.
 */
package jp.valdelix.sdk.common.ad;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import jp.valdelix.sdk.common.cache.FileDownloadListener;
import jp.valdelix.sdk.common.cache.Logger;

/**
 * 画面下部中央に配置するアイコン画像の読み込みリスナー
 */
final class BottomCenterImageLoader implements FileDownloadListener{
    AdVideoView adView;
    float scale;
    BottomCenterImageLoader(AdVideoView adView,float scal){
        this.adView=adView;
        scale=scal;
    }

    @Override
    public void onDownloaded(String url, String localPath) {
        adView.downloadIcon = new ImageView(adView.activity);
        Bitmap bm=BitmapFactory.decodeFile(localPath);
        adView.downloadIcon.setImageBitmap(bm);
        // Each side is the bitmap's pixel size times scale, truncated by the int cast. A 45 px
        // side at scale 1.5 gives 67.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams((int)(bm.getWidth()*scale), (int)(bm.getHeight()*scale));
        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL,RelativeLayout.TRUE);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM,RelativeLayout.TRUE);
        adView.downloadIcon.setLayoutParams(layoutParams);
        adView.downloadIcon.setOnClickListener(new BottomCenterClickListener(this));
                
        // Activity.runOnUiThread runs the add at once when already on the UI thread and otherwise
        // queues it.
        adView.activity.runOnUiThread(new BottomCenterAttachTask(this));
    }

    @Override
    public void onError(String url, Exception ex) {
        // A failed download closes the whole video view instead of showing it without this icon.
        Logger.log(ex);
        adView.close();
    }
}
