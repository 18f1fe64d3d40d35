/*
 * PosterLoadListener posts this to the UI thread once the poster is built, and everything it adds
 * comes through that listener's fields. A view that already has a parent cannot be added again,
 * and AddOverlayRunnable adds the same overlayLayout.
 */
package jp.valdelix.sdk.common.ad;

final class PosterAddRunnable implements Runnable {
	
	final PosterLoadListener listener;

	PosterAddRunnable(PosterLoadListener listener) {
	    this.listener = listener;
	}

	@Override
	public final void run() {
    	// Adding order sets the stacking: the poster is at the bottom, then the overlay, with the
    	// message text on top.
    	listener.container.addView(listener.videoView.posterImage, listener.layoutParams);
    	listener.container.addView(listener.videoView.overlayLayout);
    	listener.container.addView(listener.videoView.messageText);
	}
}
