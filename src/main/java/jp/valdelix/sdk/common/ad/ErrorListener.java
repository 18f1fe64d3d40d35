/*
 * Handles player errors. An error at or past 90% of the clip is treated as a normal finish and
 * follows the same steps as the completion listener: it posts AN-4 with status 2, attaches the
 * end-screen web view, and either loads the end page or closes the view when parameters are
 * missing. Any other error shows the communication error. Every path returns true.
 */
package jp.valdelix.sdk.common.ad;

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

final class ErrorListener implements MediaPlayer.OnErrorListener {
	
	final AdVideoView videoView;
	
	final ViewGroup container;

	ErrorListener(AdVideoView videoView, ViewGroup container) {
	    this.videoView = videoView;
        this.container = container;
	}


@Override
public final boolean onError(MediaPlayer mp, int what, int extra) {
    Logger.log("### VideoView: onError");
    
    if ( mp != null ) {
    	int length = mp.getDuration();
    	int point = mp.getCurrentPosition();
    	// Computes the integer percent of the clip played. Example: duration 30000 ms and position
    	// 27000 ms give 27000*100/30000 = 90, so it counts as finished. A position of 26900 ms
    	// gives 89 and falls through to showCommError, as does a duration or position of 0 or
    	// less.
    	if (length > 0 && point > 0 && (point * 100 / length) >= 90) {
		    videoView.notifyMovieFinished();
		    
//		    AN-4 通信
		    List<NameValuePair> formData2 = new ArrayList<NameValuePair>();
		    formData2.addAll(videoView.analyticsParams);	//前回までにセットした情報を入れる
		    formData2.add(new BasicNameValuePair("status", "2"));	//動画再生は終了したので「2：再生終了」を入れる
		    // This is sent before the parameter checks, so it goes out even if the view is closed
		    // below.
		    HttpRequester.create(SdkType.SDK_RECOMMEND).post(AnalysisCode.ANALYSIS_AN4_MOVIE_REGIST.getUrl(),
		    		formData2, videoView.analyticsCallback);

		    Logger.log("### 終了画面の表示");
		    if(videoView.webView.getParent() == null) {
		    	container.addView(videoView.webView);
		    	Logger.log("### 終了画面を追加 parent.addView(webView)");
		    }
		    
		    // The checks match the completion path. An empty list, an empty required value, a
		    // missing adIdTo, or adIdTo without adIdFrom each close the view.
		    if(videoView.analyticsParams.size()==0) {
		    	Logger.log("### 必要なパラメタがないので終了1");
		    	videoView.close();
		    	return true;
		    } else {
		    	StringBuilder srLoadUrl = new StringBuilder();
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
		    				return true;
		    			} else {
			    			try {
			    				//クエリの頭に「?」か「&」を設定
			    				if (srLoadUrl.length() == 0) {
			    					srLoadUrl.append("?");
								} else {
									srLoadUrl.append("&");
								}
								// Builds "?name=value&..." from the six names in list order, with
								// values URL-encoded as UTF-8.
								srLoadUrl.append(value.getName())
									.append("=")
									.append(URLEncoder.encode(value.getValue(), "utf-8"));
							} catch (UnsupportedEncodingException e) {
							}
		    			}
		    		}
		    	}
				if (videoView.adIdTo != null) {
					srLoadUrl.append("&ad_id_to=").append(videoView.adIdTo);
					if (videoView.adIdFrom != null) {
						srLoadUrl.append("&ad_id_from=").append(videoView.adIdFrom);
					} else {
				    	Logger.log("### 必要なパラメタがないので終了4");
						videoView.close();
						return true;
					}
				} else {
			    	Logger.log("### 必要なパラメタがないので終了3");
					videoView.close();
					return true;
				}
		    	
				videoView.hideOverlay();
		    	
		    	Logger.log("### 終了ページをロード");
		        videoView.webView.loadUrl(AnalysisCode.RECOMMEND_L16_APP_MOVIE_END.getUrl() + String.valueOf(srLoadUrl));	//アプリ動画の終了画面
		        // Reached only when every check has passed.
		        AdVideoView.markCompleted(videoView);
				return true;
		    }
		}
    }
    // Reached when mp is null or less than 90% of the clip played, because every branch of the
    // finished path returns before this point.
    AdVideoView.showCommError(videoView);
    // Returning true marks the error as handled, so the MediaPlayer does not go on to call its
    // completion listener.
    return true;
}
}
