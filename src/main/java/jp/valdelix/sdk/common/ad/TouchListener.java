/*
 * Forwards every touch on the attached view to the video view's onTouchEvent, whose return value
 * decides whether the event is consumed.
 */
package jp.valdelix.sdk.common.ad;

import android.view.MotionEvent;
import android.view.View;

/* タッチイベントを動画ビューへ渡します。*/
final class TouchListener implements View.OnTouchListener {
	
	final AdVideoView videoView;

	TouchListener(AdVideoView videoView) {
	    this.videoView = videoView;
	}

	@Override
	public final boolean onTouch(View v, MotionEvent event) {
		return videoView.onTouchEvent(event);
	}	    
}
