package jp.valdelix.sdk.common.ad;

import jp.valdelix.sdk.common.cache.Logger;

/**
 * Starts playback. PreparedListener posts it with a 200 ms delay.
 */
final class DelayedPlayRunnable implements Runnable {
	
	final PreparedListener preparedListener;

	DelayedPlayRunnable(PreparedListener preparedListener) {
	    this.preparedListener = preparedListener;
	}

	@Override
	public final void run() {
		Logger.log("■■■■■■■■■■■■ play");
	    preparedListener.videoView.startPlayback();
	}
}
