/*
 * Completes player setup once the media is prepared. It sets the volume from movieVoiceFlag, hides
 * the progress bar, shows the play icon and reports the open. For local movies it then starts
 * playback 200 ms later.
 */
package jp.valdelix.sdk.common.ad;

import android.media.MediaPlayer;
import android.os.Handler;

import jp.valdelix.sdk.common.cache.Logger;

final class PreparedListener implements MediaPlayer.OnPreparedListener {
	
	final AdVideoView videoView;

	PreparedListener(AdVideoView videoView) {
	    this.videoView = videoView;
	}
    // プレイヤーの準備が完了したときにフックするコールバック
@Override
public final void onPrepared(MediaPlayer mediaplayer) {
    Logger.log("### VideoView: onPrepared");
    
    // プレイヤーの音声設定を行う
    if("1".equals(videoView.movieVoiceFlag)) {
		// Only the exact string "1" gives full volume on both channels. Any other value, including
		// null, mutes the player.
		mediaplayer.setVolume(1.0f, 1.0f);
    } else {
    	mediaplayer.setVolume(0.0f, 0.0f);
    }
    
    AdVideoView.hideProgressBar(videoView);
    
    videoView.showPlayIcon();
    videoView.notifyOpened();
    
    if (videoView.useLocalMovie) {
		// The Handler is bound to the looper of the thread running onPrepared, and the delayed
		// task calls startPlayback. Without useLocalMovie, nothing here starts playback.
		new Handler().postDelayed(new DelayedPlayRunnable(this), 200);
	}
}
}
