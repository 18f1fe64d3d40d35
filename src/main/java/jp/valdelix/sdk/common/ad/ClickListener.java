/*
 * Closes the video view on any click of the view this listener is attached to.
 */
package jp.valdelix.sdk.common.ad;

import android.view.View;

final class ClickListener implements View.OnClickListener {
	
	final AdVideoView videoView;

	ClickListener(AdVideoView videoView) {
	    this.videoView = videoView;
	}

@Override
public final void onClick(View v) {
	videoView.close();
}
}
