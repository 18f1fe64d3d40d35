/*
 * Listens for the download of the sound icon image. On success it decodes the file, builds the
 * icon and text views sized by scale, and posts TopRightAttachTask, which reads both views through
 * this loader's videoView.
 */
package jp.valdelix.sdk.common.ad;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import jp.valdelix.sdk.common.cache.FileDownloadListener;
import jp.valdelix.sdk.common.cache.Logger;

/**
 * Builds the sound icon and the remaining-time text once the icon image is downloaded. The
 * views are added later on the UI thread.
 */
final class TopRightImageLoader implements FileDownloadListener {
	
	final AdVideoView videoView;
	/**
	 * The multiplier from bitmap pixels to screen pixels, applied to the icon size and the text
	 * margin.
	 */
	final float scale;

	TopRightImageLoader(AdVideoView videoView, float scale) {
	    this.videoView = videoView;
	    this.scale = scale;
	}

	/**
	 * On failure only a log is written, so soundIcon and statusText stay unset.
	 */
	@Override
	public final void onError(String url, Exception e) {
	    Logger.log(e);
	}

	@Override
	public final void onDownloaded(String url, String data) {
	    // Each call makes new views and replaces the earlier ones on videoView.
	    videoView.soundIcon = new ImageView(videoView.activity);
	    
	    // ダウンロードした画像からアイコンを作成します
	    Bitmap icon = BitmapFactory.decodeFile(data);
	    videoView.soundIcon.setImageBitmap(icon);
	    // The icon is scaled from its bitmap size, e.g. 40x40 at scale 1.5 gives 60x60. The casts
	    // truncate.
	    videoView.soundIcon.setLayoutParams(new RelativeLayout.LayoutParams(
				(int) (icon.getWidth() * scale),
				(int) (icon.getHeight() * scale)
				));
		
	    // 残り時間を表示するテキストを作成します
	    LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT,
				LayoutParams.MATCH_PARENT
				);
	    // 16 units times scale, e.g. 32 pixels at scale 2.0.
	    textParams.leftMargin = (int) (16.0f * scale);
	    // There is no top margin; the text is centred vertically within the row's height instead.
	    textParams.topMargin = 0;
	    // The views are built on whatever thread delivers the download result and are attached
	    // only later, by the posted task.
	    videoView.statusText = new TextView(videoView.activity);
	    videoView.statusText.setLayoutParams(textParams);
	    // Placeholder until ProgressUpdater writes the real remaining time.
	    videoView.statusText.setText("-00:00");
	    videoView.statusText.setGravity(Gravity.CENTER_VERTICAL);
	    videoView.statusText.setTextColor(Color.LTGRAY);
	    // The size is in dip, so the system scales it by screen density; unlike the margin, it
	    // does not use scale.
	    videoView.statusText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16.0f);
	    
	    // The task is posted only after both views exist, since it adds them without a null check.
	    videoView.activity.runOnUiThread(new TopRightAttachTask(this));
	}

}
