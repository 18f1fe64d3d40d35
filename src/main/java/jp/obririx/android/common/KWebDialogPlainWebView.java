/*
 * Web view that catches and drops any NullPointerException thrown by the platform's window-focus
 * handling, so focus changes never raise it from this view.
 */
package jp.obririx.android.common;

import android.content.Context;
import android.webkit.WebView;

final class KWebDialogPlainWebView extends WebView{
	KWebDialogPlainWebView(Context context){
		super(context);
	}
	@Override
    public void onWindowFocusChanged(boolean hasWindowFocus){
		try{
			super.onWindowFocusChanged(hasWindowFocus);
		}catch(NullPointerException e){
			// nothing.
		}
	}
}
