/*
 * Web view that keeps a reference to its owning KWebDialog and catches and drops any
 * NullPointerException from the platform's window-focus handling.
 */
package jp.obririx.android.common;

import android.content.Context;
import android.webkit.WebView;

final class KWebDialogWebView extends WebView{
	final KWebDialog owner;
	KWebDialogWebView(KWebDialog owner, Context context){
		super(context);
		this.owner = owner;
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
