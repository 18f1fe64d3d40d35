/*
 * Reports conversion events through AdManager and LtvManager, creating a new pair for each call.
 * The second overload also sends a SKU string.
 */
package jp.obririx.android.common;

import android.app.Activity;

import jp.appAdForce.android.AdManager;
import jp.appAdForce.android.LtvManager;

/**
 * 外部計測ツールでの測定用クラス	
 *
 */
public class Tracking {

	//AFB測定
	public final void sendEvent(Activity activity, int type) {
		AdManager manager = new AdManager(activity);
		LtvManager ltvManager = new LtvManager(manager);
		ltvManager.sendLtvConversion(type);	
	}

	public final void sendEvent(Activity activity, int type, String sku) {
		AdManager manager = new AdManager(activity);
		LtvManager ltvManager = new LtvManager(manager);
		ltvManager.sendLtvConversion(type, sku);
	}	
}
