/*
 * Captures a video view and a target container so the overlay can be attached later, from a posted
 * run.
 */
package jp.valdelix.sdk.common.ad;

import android.view.ViewGroup;

final class AddOverlayRunnable implements Runnable {
	
	/**
	 * The field is read only in run, so the overlayLayout present at that time is the one added.
	 */
	final AdVideoView videoView;
	
	final ViewGroup container;
	
	AddOverlayRunnable(AdVideoView videoView, ViewGroup container) {
	    this.videoView = videoView;
	    this.container = container;
	}

	@Override
	public final void run() {
		// Adds only the overlay, on the UI thread. The overlay must not already have a parent.
		container.addView(videoView.overlayLayout);
	}	
}
