/*
 * Waits for the poster download, then builds the poster ImageView and posts a PosterAddRunnable
 * that stacks the poster, the overlay and the message text in the container.
 */
package jp.valdelix.sdk.common.ad;

import android.graphics.BitmapFactory;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import jp.valdelix.sdk.common.cache.FileDownloadListener;
import jp.valdelix.sdk.common.cache.Logger;

final class PosterLoadListener implements FileDownloadListener {
	
	final AdVideoView videoView;
	final ViewGroup container;
	/**
	 * Used only for the poster; the overlay and the text keep their own params.
	 */
	final RelativeLayout.LayoutParams layoutParams;
	
	PosterLoadListener(AdVideoView videoView, ViewGroup container, RelativeLayout.LayoutParams layoutParams) {
	    this.videoView = videoView;
	    this.container = container;
	    this.layoutParams = layoutParams;
	}

@Override
public final void onError(String url, Exception e) {
	// Logged as a warning with its stack.
	Logger.log(e);
}

@Override
public final void onDownloaded(String url, String data) {
    // The poster image is built from the downloaded file. On a failed download nothing is added,
    // including the overlay and message text.
    videoView.posterImage = new ImageView(videoView.activity);
    // BitmapFactory returns null for an unreadable file, which leaves the image view empty, but it
    // is still added.
    videoView.posterImage.setImageBitmap(BitmapFactory.decodeFile(data));
    // The views are added on the UI thread using the layout params given at construction.
    videoView.activity.runOnUiThread(new PosterAddRunnable(this));
}
}
