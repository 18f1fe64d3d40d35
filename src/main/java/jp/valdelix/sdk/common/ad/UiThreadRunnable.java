/*
 * Wraps an action so that running it from any thread passes the action to the video view's
 * activity through runOnUiThread, which runs it immediately when already on the UI thread.
 */
package jp.valdelix.sdk.common.ad;

final class UiThreadRunnable implements Runnable {
	
	final AdVideoView videoView;
	final Runnable action;
	
	UiThreadRunnable(AdVideoView videoView, Runnable action) {
	    this.videoView = videoView;
	    this.action = action;
	}
	
	@Override
	public final void run() {
	    videoView.activity.runOnUiThread(action);
	}
}
