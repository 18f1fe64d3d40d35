/*
 * Runs when playback reaches its end. It reports the finish and posts the AN-4 analysis request
 * with the collected analytics parameters plus status 2. It attaches the end-screen web view to
 * the container if that view has no parent. It then builds a query from six required parameters
 * and the ad id pair and loads the end page. Any missing piece closes the video view instead.
 */
package jp.valdelix.sdk.common.ad;

import android.annotation.SuppressLint;
import android.media.MediaPlayer;
import android.text.TextUtils;
import android.view.ViewGroup;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import jp.valdelix.sdk.common.AnalysisCode;
import jp.valdelix.sdk.common.SdkType;
import jp.valdelix.sdk.common.http.HttpRequester;
import jp.valdelix.sdk.common.cache.Logger;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

// 再生が終了した時にフックされるコールバック
final class CompletionListener implements MediaPlayer.OnCompletionListener {
		
	final AdVideoView videoView;

	final ViewGroup container;

	CompletionListener(AdVideoView videoView, ViewGroup container) {
	    this.videoView = videoView;
	    this.container = container;
	}

@SuppressLint("SetJavaScriptEnabled")
@Override
public final void onCompletion(MediaPlayer mp) {
    Logger.log("### VideoView: onCompletion");

    videoView.notifyMovieFinished();
    
//  AN-4 通信
    List<NameValuePair> formData2 = new ArrayList<NameValuePair>();
    formData2.addAll(videoView.analyticsParams);	//前回までにセットした情報を入れる
    formData2.add(new BasicNameValuePair("status", "2"));	//動画再生は終了したので「2：再生終了」を入れる
    // The request is posted before the checks below, so it is sent even when the end page is
    // skipped later.
    HttpRequester.create(SdkType.SDK_RECOMMEND).post(AnalysisCode.ANALYSIS_AN4_MOVIE_REGIST.getUrl(),
    		formData2, videoView.analyticsCallback);
    
    Logger.log("### 終了画面の表示");
    // The web view is added only when it has no parent; one that already sits in a parent is left
    // where it is.
    if(videoView.webView.getParent() == null) {
   	container.addView(videoView.webView);
    	Logger.log("### 終了画面を追加 parent.addView(webView)");
    }
    if(videoView.analyticsParams.size()!=0) {
    	StringBuilder srLoadUrl = new StringBuilder();
    	// Only the six listed names go into the query, in the order they appear in
    	// analyticsParams. Any of them with an empty or null value closes the view at once.
    	for(BasicNameValuePair value : videoView.analyticsParams) {	//分析クエリのうち不要な物を弾いてthe_urlを作る
    		if("creative_id".equals(value.getName())
    				|| "ad_location".equals(value.getName())
    				|| "ad_model".equals(value.getName())
    				|| "impression_id".equals(value.getName())
    				|| "install_flg".equals(value.getName())
    				|| "display_number".equals(value.getName())) {
    			if(TextUtils.isEmpty(value.getValue())) {
    		    	Logger.log("### 必要なパラメタがないので終了2");
    				videoView.close();
    				return;
    			} else {
	    			try {
	    				//クエリの頭に「?」か「&」を設定
	    				if (srLoadUrl.length() == 0) {
	    					srLoadUrl.append("?");
						} else {
							srLoadUrl.append("&");
						}
						// Values are URL-encoded as UTF-8, and names are appended as they are.
						// Example: creative_id=12 then ad_location=top becomes
						// "?creative_id=12&ad_location=top".
						srLoadUrl.append(value.getName())
							.append("=")
							.append(URLEncoder.encode(value.getValue(), "utf-8"));
					} catch (UnsupportedEncodingException e) {
					}
    			}
    		}
    	}
		// adIdTo is required, and adIdFrom is required once adIdTo is present. With both, the
		// example grows to "...&ad_id_to=5&ad_id_from=3".
		if (videoView.adIdTo != null) {
			srLoadUrl.append("&ad_id_to=").append(videoView.adIdTo);
			if (videoView.adIdFrom != null) {
				srLoadUrl.append("&ad_id_from=").append(videoView.adIdFrom);
			} else {
		    	Logger.log("### 必要なパラメタがないので終了4");
				videoView.close();
				return;
			}
		} else {
	    	Logger.log("### 必要なパラメタがないので終了3");
			videoView.close();
			return;
		}
    	
		videoView.hideOverlay();
    	Logger.log("### 終了ページをロード");
        // The built query string is appended directly to the end page URL.
        videoView.webView.loadUrl(AnalysisCode.RECOMMEND_L16_APP_MOVIE_END.getUrl() + String.valueOf(srLoadUrl));	//アプリ動画の終了画面
        // markCompleted runs only on this path, after the end page load has started.
        AdVideoView.markCompleted(videoView);
		return;
    } else {
    	// An empty analytics list closes the view without showing an end page.
    	Logger.log("### 必要なパラメタがないので終了1");
    	videoView.close();
    	return;
    }
}
}
