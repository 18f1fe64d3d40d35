/*
 * Wraps the Valdelix SDK. init starts it with a ValdeLixCallback, and the static helpers register
 * callbacks for banner and list ads and the status count. Each callback holds this instance and
 * can reach its package-visible fields. openBanner and openList proceed only when initialized and
 * the matching ready flag are both set.
 */
package jp.obririx.android.common;

import android.app.Activity;
import android.content.Intent;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import jp.valdelix.sdk.common.AdModel;
import jp.valdelix.sdk.common.RunEnvironment;
import jp.valdelix.sdk.init.ValdelixInitializer;
import jp.valdelix.sdk.recommend.ValdelixRecommend;

public class ValdeLix {
	// Recommend機能
	protected LinearLayout bannerLayout;
	protected PopupWindow bannerPopup;

	Activity activity;
	// 初期化完了フラグ
	boolean initialized;
	// サウンド一時中止フラグ
	boolean needStopSound;

	// バナー表示有効フラグ
	boolean bannerReady;
	// バナー表示状態
	int bannerStatus;
	
	// リスト表示有効フラグ
	boolean listReady;
	// リスト表示状態
	int listStatus;
	/**
	 * Returned by getUnReadCount.
	 */
	int unReadCount;

	String userId;
	/**
	 * True when setUserId ran before initialization, so the ID is still to be passed to the SDK.
	 */
	boolean userIdPending;

	// 初期化前に pause / resume された
	boolean valdelixPaused;
	/**
	 * Each of these records that the lifecycle call came before initialization.
	 */
	boolean valdelixResumed;
	
	public ValdeLix(Activity a){
		activity = a;
		initialized = false;
		needStopSound = false;
		
		bannerReady = false;
		bannerStatus = 0;
		
		listReady = false;
		unReadCount = 0;
		listStatus = 0;
		
		userId = "";
		userIdPending = false;
	}

	// バナー広告の準備
	static void prepareBanner( ValdeLix link ){
		ValdeLixFlagCallback listener = new ValdeLixFlagCallback( link );
		ValdelixRecommend.prepareAd( AdModel.AREA_RECTANGLE, listener );
	}

	// 広告状態の取得
	static void fetchStatus( ValdeLix link ){
		ValdelixRecommend.fetchStatus( new ValdeLixCountCallback( link ) );
	}

	// リスト広告の準備
	static void prepareList( ValdeLix link ){
		ValdeLixReadyCallback listener = new ValdeLixReadyCallback( link );
		ValdelixRecommend.prepareAdList( AdModel.LIST, "ADL_MENU", listener );
	}

	// AppliLink初期化関数
	public void init() {
		
		// Applilinkの初期化(app_idの値を設定)
		RunEnvironment env = RunEnvironment.RELEASE; // 初期化環境:本番=RELEASE
		ValdeLixCallback apcallback = new ValdeLixCallback( this );
		// The SDK reports back through ValdeLixCallback, which holds this instance.
		ValdelixInitializer.initialize( activity, "112", env, apcallback );
	}
	
	// バナー出現
	// 引数　x,yは画面上の領域(タッチした部分を含む)
	public boolean openBanner( int x, int y, int w, int h ){
		
		if ( ! isEnableBanner() )	
			return false;
		
		// The popup runs on the UI thread. Note that the task takes width and height before x and
		// y.
		activity.runOnUiThread( new ValdeLixPopupShower( this, w, h, x, y ) );
		return true;
	}
	
	// バナー消す
	public void closeBanner(){
	    // Unlike openBanner, closing does not check isEnableBanner.
	    ValdelixRecommend.prepareAdArea( activity );
		activity.runOnUiThread( new ValdeLixDismissTask(this) );
	}
	
	// リスト表示をする
	public boolean openList(){

		if ( !isEnableList() )
			return false;
				
		// listStatus is set to 1 before the list opens. ValdeLixStatusListener gets this instance.
		listStatus = 1;
		ValdelixRecommend.openAdListDefault( activity, "ADL_MENU", new ValdeLixStatusListener( this ) );
		return true;
	}
	
	public int getUnReadCount(){
		return unReadCount;
	}
	
	// バナーが表示可能
	public boolean isEnableBanner(){
		return ( initialized && bannerReady );
	}
	
	// リストの表示が可能
	public boolean isEnableList(){
		return ( initialized && listReady );
	}
	
	public void setUserId( String uid ){
		
		userId = uid;
		
		// Before initialization the ID is only stored and flagged as pending.
		if ( initialized ) {
			userIdPending = false;
			ValdelixInitializer.setUserId( uid );
		}
		else {
			userIdPending = true;
		}
	}
	
	public int getBannerStatus(){
		return bannerStatus;
	}
	
	public int getListStatus(){
		return listStatus;
	}
	
	public void onResume(){
		// startServices is called whether or not initialization has finished.
		valdelixResumed = !initialized;
		ValdelixInitializer.startServices();
	}

	public void onPause(){
		valdelixPaused = !initialized;
	}
	
	public boolean isNeedStopSound(){
		return needStopSound;
	}
	
	public void onActivityResult(int requestCode, int resultCode, Intent intent){
		ValdelixInitializer.forwardActivityResult(requestCode, resultCode, intent);
	}
}
