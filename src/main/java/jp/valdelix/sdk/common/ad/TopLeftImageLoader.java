/*
 * Builds the top-left close icon from a downloaded image. The bitmap is decoded, scaled, pinned to
 * the parent's top and left edges, and given a listener that closes the video view. The add to the
 * overlay is then queued on the UI thread. Unlike the other icon loaders, this one also records
 * the scaled height in closeIconHeight.
 */
package jp.valdelix.sdk.common.ad;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import jp.valdelix.sdk.common.cache.FileDownloadListener;
import jp.valdelix.sdk.common.cache.Logger;

/**
 * 左上に配置する閉じるアイコン画像の読み込みリスナー
 */
final class TopLeftImageLoader implements FileDownloadListener{
    AdVideoView adView;
    float scale;
    TopLeftImageLoader(AdVideoView adView,float scal){
        this.adView=adView;
        scale=scal;
    }

    @Override
    public void onDownloaded(String url, String localPath) {
        adView.closeIcon = new ImageView(adView.activity);
        Bitmap bm=BitmapFactory.decodeFile(localPath);
        adView.closeIcon.setImageBitmap(bm);
        // closeIconHeight receives the scaled icon height in pixels, which is also used as the
        // layout height; a 40 px image at scale 2.0 stores 80.
        adView.closeIconHeight=(int)(bm.getHeight()*scale);
        // Width is scaled the same way, truncated, but is kept only in these layout params.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams((int)(bm.getWidth()*scale), adView.closeIconHeight);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT,RelativeLayout.TRUE);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP,RelativeLayout.TRUE);
        adView.closeIcon.setLayoutParams(layoutParams);
        adView.closeIcon.setOnClickListener(new TopLeftClickListener(this));
        
        adView.activity.runOnUiThread(new TopLeftAttachTask(this));
    }

    @Override
    public void onError(String url, Exception ex) {
        // If the close icon cannot be downloaded, the video view is closed after logging.
        Logger.log(ex);
        adView.close();
    }
}
