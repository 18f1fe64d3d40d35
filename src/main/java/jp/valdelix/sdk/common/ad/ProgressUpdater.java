/*
 * Updates the remaining-time label and auto-hides the overlay each time it runs. It makes one pass
 * and does not reschedule itself.
 */
package jp.valdelix.sdk.common.ad;

import android.view.View;

final class ProgressUpdater implements Runnable {
	
	final AdVideoView videoView;

	ProgressUpdater(AdVideoView videoView) {
	    this.videoView = videoView;
	}

	@Override
	public final void run() {
	    
		// 残り時間表示を更新します
		if (videoView.statusText != null) {
		    // Gives the seconds left, truncated. Example: duration 95000 ms and position 20000 ms
		    // give 75, shown as "-01:15".
		    int second = (videoView.getDuration() - videoView.getCurrentPosition()) / 1000;
			videoView.statusText.setText(String.format("-%02d:%02d", second / 60, second % 60));
		}
		
		// オーバーレイ表示が一定時間経過したら隠します
		if (videoView.overlayLayout != null
					&& videoView.overlayLayout.getVisibility() == View.VISIBLE
					&& videoView.isPlaying()) {
			long visible = System.currentTimeMillis() - videoView.lastTouchTime;
			// The overlay is hidden only while playing, and only when more than 2900 ms have
			// passed since lastTouchTime.
			if(visible > 2900L) {
				videoView.hideOverlay();
			}
		}
	}
	
}
