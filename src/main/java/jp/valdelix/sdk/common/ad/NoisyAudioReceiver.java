/*
 * Links a broadcast to the video view. The receiver keeps its own reference to the view and only
 * ever calls pausePlayback, never resuming, so playback stays paused until something else starts
 * it.
 */
package jp.valdelix.sdk.common.ad;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class NoisyAudioReceiver extends BroadcastReceiver {
	
	final AdVideoView videoView;

	NoisyAudioReceiver(AdVideoView videoView) {
	    this.videoView = videoView;
	}

/**
 * ブロードキャスト受信時の処理です。再生中なら動画を一時停止します。
 * @param context ブロードキャスト受信コンテクスト
 * @param intent インテント
 */
@Override
public final void onReceive(Context context, Intent intent) {
    if (videoView.isPlaying()) {
    	videoView.pausePlayback();
	}
}
}
