/*
 * Shows an alert from any thread by posting an AlertMessageTask onto the activity's UI thread.
 */
package jp.obririx.android.common;

import android.app.Activity;
import android.content.Context;

/**
 * アラートダイアログを表示するクラス
 * 別スレッドからでも呼び出し可
 */
public class AssertDialog {

	//--------------------------------------------------
	// public static method
	//--------------------------------------------------

	/**
	 * アラートダイアログを表示
	 * 
	 * @param context
	 */
	public static void showDialog( final Context context, final String message, final String packageName ) {

		// The context must be an Activity, or the cast throws ClassCastException.
		Activity a = (Activity)context;
		// AlertMessageTask takes packageName before message, the reverse of this method's
		// parameter order.
		a.runOnUiThread( new AlertMessageTask( context, packageName, message ) );
	}
}
