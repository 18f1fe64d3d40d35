/*
 * Handles the AN-4 response for the video view. On success it shows the view's web view only when
 * error_code matches one exact string; otherwise it only logs.
 */
package jp.valdelix.sdk.common.ad;

import org.json.JSONException;
import org.json.JSONObject;

import jp.valdelix.sdk.common.http.JsonCallback;
import jp.valdelix.sdk.common.cache.Logger;

final class ResultCallback extends JsonCallback {
	
	final AdVideoView videoView;

	ResultCallback(AdVideoView videoView) {
	    this.videoView = videoView;
	}
    
@Override
protected final void onError(Throwable t, JSONObject json) {
    Logger.log("########## Error 3 : AN-4 Error. ##########");
	//AN-4上手くいってない時はエラーだけ出して終了
	if (json!= null) {
        // The throwable is logged only when a JSON body came with the error.
        Logger.log(json.toString());
        Logger.log(t);
    }
}

@Override
protected final void onSuccess(JSONObject json) {
    try {
        // Only the exact string "100000000" leads to showWebView, and any other code is only
        // logged. A missing error_code throws JSONException, which is logged below.
        if("100000000".equals(json.getString("error_code"))) {
            AdVideoView.showWebView(videoView);
            Logger.log("########## Success : AN-4 Success. ##########");
            Logger.log(json.toString(4));
        } else {
            Logger.log("########## Error 1 : AN-4 Error. ##########");
            Logger.log(json.toString(4));
        }
    } catch (JSONException e) {
        Logger.log("########## Error 2 : AN-4 Error. ##########");
        Logger.log(e);
    }
}
}
