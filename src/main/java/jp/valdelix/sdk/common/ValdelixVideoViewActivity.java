/*
 * Hosts one video ad player. onCreate first records a default RESULT_OK result carrying
 * ignoreClose=true. It then finishes at once when the videoQuery extra is missing, or builds the
 * player with a callback tied to the request code. onPause closes the player and onDestroy drops
 * the references, so leaving the screen ends playback and nothing rebuilds the player on resume.
 */
package jp.valdelix.sdk.common;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;

import jp.valdelix.sdk.common.ad.AdVideoView;
import jp.valdelix.sdk.common.cache.CommonUtils;
import jp.valdelix.sdk.common.cache.Logger;

/**
 * 動画プレイヤーを管理する Activity です。
 */
public class ValdelixVideoViewActivity extends Activity {
    private AdVideoView videoView = null;
    private Intent resultIntent = null;

    /**
     * Activity クローズ時にアニメーションがないことを設定します。
     */
    @Override
    public void finish() {
    	super.finish();
    	// Called right after super.finish() so the closing transition is replaced with none.
    	overridePendingTransition(0, 0);
    }

    /**
     * Activity 生成時の処理です。
     * 動画の再生処理を行います。
     * @param savedInstanceState Activity 生成前に保持していた状態
     */
    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		resultIntent = new Intent();
		Bundle bundle = new Bundle();
		bundle.putBoolean("ignoreClose", true);
		resultIntent.putExtras(bundle);
		// The result is set before any extras are read, so even the early finish below hands the
		// caller RESULT_OK with ignoreClose true.
		setResult(Activity.RESULT_OK, resultIntent);

		Intent intent = getIntent();
		// A missing request code falls back to 0. The same number is turned into the string id
		// given to AdCallback.
		int requestCode = intent.getIntExtra("requestCode", 0);
		String videoQuery = intent.getStringExtra("videoQuery");
		String sdktype = intent.getStringExtra("sdktype");
		boolean autoPlay = intent.getBooleanExtra("autoPlay", false);
		if(videoQuery == null) {
			finish();
		} else {
			VideoCallback videoCallback = new VideoCallback(this, autoPlay, requestCode);
			AdCallback adCallback = new AdCallback(String.valueOf(requestCode), null, null, videoCallback);
			videoView = new AdVideoView(this, adCallback, CommonUtils.findSdkByName(sdktype), videoQuery, autoPlay);
			View rootView = getWindow().getDecorView();
			// The decor view background is cleared so the window does not paint a colour behind
			// the player.
			rootView.setBackgroundColor(Color.TRANSPARENT);
		}
	}

	/**
	 * Activity 破棄時(端末向き変更時・バックグラウンド化・本体設定呼出しなど)の処理です。
	 * videoView, resultIntent インスタンスを解放します。
	 */
    @Override
	protected void onDestroy() {
		Logger.log("### VideoView activity: onDestroy");

		videoView = null;
		resultIntent = null;

		super.onDestroy();
	}

    /**
     * Activity 停止時の処理です。
     * 動画を閉じます。
     */
    @Override
	protected void onPause() {
		Logger.log("### VideoView activity: onPause");

		if (videoView != null) {
			// Playback is closed on every pause, and onResume does not reopen it. The null check
			// covers the case where onCreate finished early without building a player.
			videoView.close();
		}

		super.onPause();
	}

    /**
     * Activity 再起動時の処理です。
     */
    @Override
	protected void onResume() {
		Logger.log("### VideoView activity: onResume");

		super.onResume();
	}

    /**
     * Activity 開始時の処理です。
     */
    @Override
	public void onStart() {
		Logger.log("■■■■■■■■■■■■ onStart");
		
		super.onStart();
	}
}
