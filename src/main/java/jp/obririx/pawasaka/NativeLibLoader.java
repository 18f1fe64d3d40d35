/*
 * Hosts the native game libraries as a NativeActivity and exposes public entry points for the
 * status bar, keep-screen-on, GPS, clipboard, local notifications, in-app billing, push
 * registration, sign-in, achievements and cloud save. Many of these only forward to helper
 * objects. View work is handed to small classes: Task objects run on a fresh Thread and post
 * Runnables to handler, while sign-in and achievement Runnables go through runOnUiThread. Results
 * of asynchronous work are left in fields for polling, such as saveState, registrationId and
 * signInState. onCreate must run first, because it sets handler, the static clipboardManager and
 * gameHelper.
 */
package jp.obririx.pawasaka;

import android.app.Activity;
import android.app.NativeActivity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.Display;
import android.view.View;
import android.widget.PopupWindow;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.google.android.gms.games.Games;

import jp.appAdForce.android.AdManager;
import jp.appAdForce.android.AnalyticsManager;
import jp.obririx.android.common.ValdeLix;
import jp.obririx.android.common.Gps;
import jp.obririx.android.googleplayservices.GameHelper;
import jp.obririx.android.notification.LocalNotificationManager;
import jp.obririx.android.notification.LocalNotificationSender;
import jp.obririx.android.psabilling.IaBillingManager;

/**
 * ネイティブライブラリを読み込む NativeActivity
 */

public class NativeLibLoader extends android.app.NativeActivity implements GameHelper.GameHelperListener {
	static {
		// ネイティブライブラリのロード
		System.loadLibrary("avs2-core");
		System.loadLibrary("afp-core");
		System.loadLibrary("SSuccess");
	}

	static String logTag = "NativeLibLoader";

	/**
	 * Used as the request code when the achievements screen is started, so that result comes back
	 * through onActivityResult with this code.
	 */
	public static int signInRequestCode = GameHelper.RC_ACHIEVEMENTS;

	// ゲームヘルパー.
	protected GameHelper gameHelper;

	protected int clientFlags = GameHelper.CLIENT_GAMES;

	protected boolean debugLogEnabled = true;
	/**
	 * signInState is 0 when idle, 1 when sign-in was started in order to show achievements, and 2
	 * when it was started by authenticate; the sign-in callbacks and SignOutRunnable reset it to
	 * 0.
	 */
	int signInState = 0;

	// フルスクリーン表示フラグ.
	boolean fullScreen;

	// ポップアップウィンドウ.
	private PopupWindow popupWindow;

	// セーブ動作状態
	public static int saveState = 0;
	// ロード動作状態
	public static int loadState = 0;
	// ロードデータ
	public static byte[] loadData;

	// Handler
	Handler handler;

	// クリップボード
	private static ClipboardManager clipboardManager;

	// GPS情報取得
	private Gps gps;

	// AppliLink情報取得
	private ValdeLix applink;

	// GCM認証IDレジストレーション
	GoogleCloudMessaging gcm;
	String registrationId;

	/**
	 * ライフサイクルイベント：Create.
	 *
	 * @param savedInstanceState
	 *            保存されたインスタンス状態・
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Created on the main thread in onCreate, so anything the Task classes post runs there;
		// HideStatusBar and ShowStatusBar need it to be non-null, while setKeepScreenOn checks for
		// that itself.
		handler = new Handler();

		// Kept in a static field so the static copyClipboard and pasteClipboard can reach it; both
		// therefore need onCreate to have run.
		clipboardManager = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
		if (checkPlayServices()) {
			// Registration runs in the background and fills registrationId later; until then
			// GetRegistrationId returns null.
			new GcmRegisterTask(this).execute(null, null, null);
		}
		// ゲームヘルパーの作成.（断定）
		if (gameHelper == null) {
			// getGameHelper builds the helper from clientFlags and debugLogEnabled, so those
			// fields take effect only if they are set before this point.
			getGameHelper();
		}
		gameHelper.setup(this);
		gameHelper.setConnectOnStart(false);
		// フルスクリーン化
		getWindow().getDecorView().setOnSystemUiVisibilityChangeListener(
				new UiVisibilityListener(this));
		getWindow().getDecorView().setSystemUiVisibility(
				View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
						| View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
		// true goes with the flags that leave the status bar visible; HideStatusBarRunnable sets
		// it to false when it adds SYSTEM_UI_FLAG_FULLSCREEN.
		fullScreen = true;

		IaBillingManager.init(this);

		// ローカル通知サービスを初期化
		LocalNotificationSender.init(this);
		// ローカル通知マネージャを生成する
		try{
			// Any exception while creating the notification manager or handling the launch intent
			// finishes the activity.
			final LocalNotificationManager localnotificationManager = LocalNotificationManager.getInstance(this);
			localnotificationManager.create();
			onNewIntent(getIntent());
		}catch(Exception e){
			finish();
		}

		(new AdManager(this)).sendConversion("default");

		applink = new ValdeLix(this);
		applink.init();
	}

	public void HideStatusBar() {
		HideStatusBarTask task = new HideStatusBarTask(this);
		// Each call starts a new Thread that only posts to handler; the status bar change itself
		// runs on the main thread.
		Thread thread = new Thread(task);
		thread.start();
	}

	public void ShowStatusBar() {
		ShowStatusBarTask task = new ShowStatusBarTask(this);
		Thread thread = new Thread(task);
		thread.start();
	}

	public void StartGps() {
		if (gps == null){
			// Created on the first call and then reused, so later StartGps calls start the same
			// Gps object again.
			gps = new Gps(this,handler);
		}
		if (gps != null){
			gps.Start();
		}
	}
	public void StopGps() {
		if (gps != null){
			gps.Stop();
		}
	}

	/**
	 * Maps Gps states to return codes. It returns -2 when StartGps was never called, 0 for state 1
	 * and 1 for state 2. For state -1 the NG type decides the code: -3 for types 2 and 3, -4 for
	 * type 1, -5 for type 4 and -1 for any other type. Any other state gives -1.
	 */
	public int GetGpsState() {
		int retval = -2;
		if (gps != null){
			switch(gps.GetState()){
				case 1:
					retval = 0;
					break;
				case 2:
					retval = 1;
					break;
				case -1:
					switch(gps.GetStateNgType()){
						case 2:
						case 3:
							retval = -3;
							break;
						case 1:
							retval = -4;
							break;
						case 4:
							retval = -5;
							break;
						default:
							retval = -1;
							break;
					}
					break;
				default:
					retval = -1;
					break;
			}
		}
		return retval;
	}

	/**
	 * Both coordinate getters return 0.0 before StartGps, which looks the same as a real reading
	 * of 0.0.
	 */
	public double GetGpsLatitude() {
		return gps != null ? gps.GetLatitude() : 0.0;
	}

	public double GetGpsLongitude() {
		return gps != null ? gps.GetLongitude() : 0.0;
	}

	/**
	 * ステータスバーの高さを、画面幅 640 基準の値で返す。
	 *
	 * @param activity
	 *            Activity
	 * @return ステータスバーの高さ
	 */
	public static int getStatusBarHeight(Activity activity) {
		Rect frame = new Rect();
		activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
		Display display = activity.getWindowManager().getDefaultDisplay();
		Point realSize = new Point(0, 0);
		display.getRealSize(realSize);
		// 取得できなかった場合は 24dp とみなす
		if (frame.top == 0) {
			// With a density of 3.0 the fallback is ceil(24 * 3.0) = 72 px.
			frame.top = (int) Math.ceil(24.0F * activity.getResources().getDisplayMetrics().density);
		}
		// Scales the top inset to a 640-wide screen: an inset of 72 px on a display 1080 px wide
		// gives 72 * 640 / 1080 = 42.67, which the int cast truncates to 42.
		return (int) (frame.top * (640.0F / realSize.x));
	}

	/**
	 * ライフサイクルイベント：Start.
	 */
	@Override
	protected void onStart() {
		super.onStart();

		if (gameHelper != null) {
			gameHelper.onStart(this);
		}
	}

	/**
	 * 再開
	 */
	@Override
	protected void onResume() {
		super.onResume();

		// ローカル通知マネージャを再開する
		try{
			final LocalNotificationManager localnotificationManager = LocalNotificationManager.getInstance(this);
			localnotificationManager.resume();
		}catch(Exception e){
			// As in onCreate, an exception from the notification manager finishes the activity.
			finish();
		}
		if (gps != null){
			gps.onResume();
		}

		new AdManager(this).sendReengagementConversion(getIntent());
		AnalyticsManager.sendStartSession(this);
	}

	/**
	 * 一時停止.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		if (popupWindow != null) {
			popupWindow.dismiss();
			popupWindow = null;
		}
		if (gps != null){
			gps.onPause();
		}
	}

	/**
	 * ライフサイクルイベント：Stop.
	 */
	@Override
	protected void onStop() {
		super.onStop();

		if (gameHelper != null) {
			gameHelper.onStop();
		}
	}

	/**
	 * Activit 起動からの返却を処理する。
	 *
	 * @param requestCode
	 *            要求コード
	 * @param resultCode
	 *            結果コード
	 * @param intent
	 *            インテント情報
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
									Intent intent) {
		// アイテム決済イベントを起動元Activityに渡す
		if (IaBillingManager.getInstance() != null) {
			// Every result goes to all handlers in turn: billing runs before super and the game
			// helper, and applink receives the result last.
			IaBillingManager.getInstance().handleActivityResult(requestCode,
					resultCode, intent);
		}
		super.onActivityResult(requestCode, resultCode, intent);
		// ゲームヘルパーのアクティビティ結果処理
		if (gameHelper != null) {
			gameHelper.onActivityResult(requestCode, resultCode, intent);
		}

		if (applink != null){
			applink.onActivityResult(requestCode, resultCode, intent);
		}
	}

	/**
	 * プラットフォームの状態変更に伴う画面制御を行う。
	 *
	 * @param hasFocus
	 *            画面のフォーカス状態
	 */
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		if (hasFocus) {
			View decor = getWindow().getDecorView();
			// Reapplies the last chosen mode on each focus gain: true keeps the status bar
			// visible, and false adds SYSTEM_UI_FLAG_FULLSCREEN to hide it.
			if (fullScreen) {
				decor.setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
						| View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
			} else {
				decor.setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
						| View.SYSTEM_UI_FLAG_FULLSCREEN
						| View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
			}
		}
	}

	/**
	 * GooglePlayService の確認処理を行う。
	 *
	 * @return 利用可能フラグ。
	 */
	public boolean checkPlayServices() {
		int resultCode = GooglePlayServicesUtil
				.isGooglePlayServicesAvailable(this);
		if (resultCode != ConnectionResult.SUCCESS) {
			// Only a user-recoverable code reaches the show() call; the method returns true in
			// every case.
			if (GooglePlayServicesUtil.isUserRecoverableError(resultCode)) {
				GooglePlayServicesUtil.a(resultCode, this).show();
			}
		}
		return true;
	}

	public void TestFire(int delayedTimeSec, int growUpId) {
		lastTestValue = 109;
	}

	public void CallNotificationFire(int delayedTimeSec, int id, String message) {
		// Exceptions from the sender are dropped here and in CallNotificationCancel, so the caller
		// gets no signal when scheduling or cancelling fails.
		try{
			LocalNotificationSender.fire(id, delayedTimeSec, message);
		}catch(Exception e){
		}
	}
	public void CallNotificationCancel(int id) {
		try{
			LocalNotificationSender.cancel(id);
		}catch(Exception e){
		}
	}

	/**
	 * These wrappers only forward to IaBillingManager.getInstance(); getResult and getBuyState are
	 * passed back as their getValue() ints.
	 */
	public void CallIaBillingManagerSetup() {
		IaBillingManager.getInstance().setup();
	}

	public void CallIaBillingManagerSetProductIdList(String[] productIdList) {
		// 商品IDをセットする
		IaBillingManager.getInstance().setProductIdList(productIdList);
	}

	public void CallIaBillingManagerRequestItemList() {
		// 商品IDに応じた商品の情報を取得する
		IaBillingManager.getInstance().requestItemListAsync();
	}

	public boolean CallIaBillingManagerTransactionProcessing() {
		// 取引処理中か確認
		return IaBillingManager.getInstance().transactionProcessing();
	}

	public int CallIaBillingManagerGetResult() {
		// 直近購入の結果を取得する
		return IaBillingManager.getInstance().getResult().getValue();
	}

	public boolean CallIaBillingManagerExistsPurchasedTransaction() {
		// 未完了の購入取引が存在するか
		return IaBillingManager.getInstance().existsPurchasedTransaction();
	}

	public void CallIaBillingManagerResumePurchasedTransaction() {
		// 未完了の購入取引を完了させる
		IaBillingManager.getInstance().resumePurchasedTransactionAsync();
	}

	public void CallIaBillingManagerBuy(String productId, String s) {
		// 商品IDの商品購入を行う。
		IaBillingManager.getInstance().buyAsync(productId,s);
	}

	public int CallIaBillingManagerGetBuyState() {
		// 購入処理の状態を取得する
		return IaBillingManager.getInstance().getBuyState().getValue();
	}

	public boolean CallIaBillingManagerGetItemPriceIsJPY() {
        // 現在の通貨がJPYか確認する（Androidのみ）
		return IaBillingManager.getInstance().getItemPriceIsJPY();
	}

	public String CallIaBillingManagerGetPurchasedProductId() {
		// 購入した商品の商品IDを取得する
		return IaBillingManager.getInstance().getPurchasedProductId();
	}

	public String CallIaBillingManagerGetItemPriceString(String productId) {
		// 指定商品IDの商品の金額を取得する
		return IaBillingManager.getInstance().getItemPriceString(productId);
	}

	public String CallIaBillingManagerGetPurchasedSignature() {
		// 購入した商品の署名情報を取得する
		return IaBillingManager.getInstance().getPurchasedSignature();
	}

	public String CallIaBillingManagerMakePurchasedReceipt() {
		// 購入時に取得したレシートデータを返します
		return IaBillingManager.getInstance().makePurchasedReceipt();
	}

	public void CallIaBillingManagerCompletePurchasedTransaction() {
		//　購入取引を完了させる
		IaBillingManager.getInstance().completePurchasedTransactionAsync();
	}

	/**
	 * サインインしていなければサインインを開始する。
	 */
	public void authenticate(final Activity activity) {
		// Posts SignInRunnable to the given activity's UI thread only when the player is not
		// signed in, so calls made while signed in do nothing.
		if (!isSignedIn()) {
			activity.runOnUiThread(new SignInRunnable(this));
		}
	}

	/* サインイン開始 */
	protected final void beginSignIn() {
		if (gameHelper != null) {
			gameHelper.beginUserInitiatedSignIn(true);
		}
	}

	public void signOut(Activity activity) {
		activity.runOnUiThread(new SignOutRunnable(this));
	}

	public void showAchievement(final Activity activity) {
		// ShowAchievementsRunnable decides on the UI thread whether to sign in first or to open
		// the screen directly.
		activity.runOnUiThread(new ShowAchievementsRunnable(this));
	}

	final void showAchievementsUi() {
		// Any exception while building or starting the intent is dropped, and the screen stays as
		// it is.
		try {
			// アチーブメント画面の表示
			startActivityForResult(
					Games.Achievements.getAchievementsIntent(getApiClient()),
					signInRequestCode);
		} catch (Exception e) {
			// エラー発生
		}
	}

	public void unlockAchievement(Activity activity, int achievementId) {
		activity.runOnUiThread(new UnlockAchievementRunnable(this, achievementId));
	}

	public void unlockAchievements(Activity activity, int[] achievementIds) {
		activity.runOnUiThread(new UnlockAchievementsRunnable(this, achievementIds));
	}

	public void increaseAchievement(Activity activity, String achievementId, int steps) {
	}

	public boolean isSignedIn() {
		if (gameHelper != null){
			return gameHelper.isSignedIn();
		}else{
			return false;
		}
	}

	public String GetRegistrationId() {
		return registrationId;
	}

	private SharedPreferences getRegistrationPrefs() {
		return getSharedPreferences(NativeLibLoader.class.getSimpleName(),
				Context.MODE_PRIVATE);
	}

	public boolean IsRegistrationIdChanged() {
		boolean ret = false;
		SharedPreferences prefs = getRegistrationPrefs();
		String previousId = prefs.getString("registration_id", "");

		// true only for a non-empty ID that differs from the stored one; a missing stored value
		// counts as "", so the first successful registration reports a change.
		ret = (registrationId != null && registrationId.length() != 0
				&& !registrationId.equals(previousId));

		return ret;
	}

	public void SaveRegistrationId() {
		SharedPreferences prefs = getRegistrationPrefs();
		SharedPreferences.Editor editor = prefs.edit();
		// Stores the current ID so that later IsRegistrationIdChanged calls compare against it.
		editor.putString("registration_id", registrationId);
		editor.commit();
	}

	public static void copyClipboard(String string){
		// ClipData does not exist below Honeycomb, so older devices fall back to setText.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			ClipData clip = ClipData.newPlainText("text", string);
			clipboardManager.setPrimaryClip(clip);
		} else {
			clipboardManager.setText(string);
		}
	}

	public static String pasteClipboard(){
	    String ret = "";
		// Only the first item of the primary clip is read; a missing clip or an item without text
		// gives an empty string.
		ClipData clip = clipboardManager.getPrimaryClip();
		if (clip != null) {
			CharSequence text = clip.getItemAt(0).getText();
			if (text != null) {
				ret = text.toString();
			}
		}
		return ret;
	}

	@Override
	public void onSignInSucceeded() {
		// 1 means ShowAchievementsRunnable started this sign-in, so the achievements screen opens
		// now; every outcome then resets the state to 0, which makes isLoginIn false once sign-in
		// completes.
		if (signInState == 1) {
			showAchievementsUi();
		}
		signInState = 0;
	}

	@Override
	public void onSignInFailed() {
		signInState = 0;
	}

	public int IsLoaded() {
		return loadState;
	}

	public int IsSaved() {
		return saveState;
	}

	public byte[] GetLoadData() {
		return loadData;
	}

	public String  GetPlayerId(){
		GoogleApiClient client = getApiClient();
		return (Games.Players.getCurrentPlayer(client).d_());
	}
	public String  GetPlayerName(){
		GoogleApiClient client = getApiClient();
		return (Games.Players.getCurrentPlayer(client).c());
	}

	protected final GoogleApiClient getApiClient() {
		return gameHelper != null ? gameHelper.getApiClient() : null;
	}

	public GameHelper getGameHelper() {
		if (gameHelper == null) {
			// Created once and cached, so every later call returns the same helper.
			gameHelper = new GameHelper(this, clientFlags);
			gameHelper.enableDebugLog(debugLogEnabled);
		}
		return gameHelper;
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
	}

	public void saveToCloud(final String saveName, final byte[] data) {
		// Reset before the task starts, so IsSaved reports 0 until CloudSaveTask writes 1 or -1.
		saveState = 0;
		new CloudSaveTask(this, saveName, data).execute();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	private int lastTestValue = 0;

	public boolean isLoginIn() {
		// true only between SignInRunnable and the next sign-in callback or sign-out, since each
		// of those sets signInState back to 0.
		return signInState == 2;
	}

	public ValdeLix getValdelix() {
		return applink;
	}

	public void setKeepScreenOn(boolean keepScreenOn) {
		// If handler is not set yet, as before onCreate, the request is dropped.
		if (handler != null) {
			KeepScreenOnTask task = new KeepScreenOnTask(this, keepScreenOn);
			Thread thread = new Thread(task);
			thread.start();
		}
	}
}
