/*
 * Plays a video ad full-screen over the host activity's content view and reports its progress. The
 * constructor parses the ad request string into URLs and analytics fields. It then builds a black
 * container holding this view, an overlay with a spinner and error text, and a web view, and
 * starts background loads of the poster and icons, whose listeners place them. Starting playback,
 * launching the app or opening the store each post analytics built from the shared analyticsParams
 * list plus a status value. A scheduled task pushes a progress update once per second, and close()
 * runs its teardown once.
 */
package jp.valdelix.sdk.common.ad;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.net.Uri;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.webkit.WebSettings;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import jp.valdelix.sdk.common.AdCallback;
import jp.valdelix.sdk.common.AnalysisCode;
import jp.valdelix.sdk.common.ValdelixWebViewActivity;
import jp.valdelix.sdk.common.MovieEventListener;
import jp.valdelix.sdk.common.SdkType;
import jp.valdelix.sdk.common.SoundEventListener;
import jp.valdelix.sdk.common.cache.CommonUtils;
import jp.valdelix.sdk.common.cache.FileCacheManager;
import jp.valdelix.sdk.common.cache.Logger;
import jp.valdelix.sdk.common.cache.StoreClickLogger;
import jp.valdelix.sdk.common.http.HttpRequester;
import jp.valdelix.sdk.common.http.JsonCallback;

import org.apache.http.message.BasicNameValuePair;

/**
 * ビデオ広告画面のviewクラス
 */
public final class AdVideoView extends VideoView {
	//-----------------------------------------------------------
	// フィールド宣言
	//-----------------------------------------------------------
	protected AdCallback session = null;
	/**
	 * Ad kind handed to the web view factory in the constructor.
	 */
	protected SdkType adKind = null;
	
	/**
	 * When true the poster download is skipped and the overlay is added straight away.
	 */
	protected boolean useLocalMovie = false;

	/**
	 * Raw "&"-separated key=value string; parseParams reads it once in the constructor.
	 */
	private String params = null;
	private String movieUrl = null;
	private String posterUrl = null;
	/**
	 * Store link; parseParams appends is_sdk=1 and ad identifiers to it.
	 */
	String storeUrl = null;
	String adIdTo = null;
	String adIdFrom = null;
	/**
	 * The value "1" turns on sound: it triggers the sound-start callback, registers the
	 * noisy-audio receiver and loads the sound_on icon.
	 */
	String movieVoiceFlag = null;
	String appliIdTo = null;
	String adType = null;
	String countryCode = null;
	String categoryId = null;
	
	/**
	 * Registered only when sound is on; close() unregisters it.
	 */
	private BroadcastReceiver noisyReceiver = null;
	
	/**
	 * Set only when the sound-start callback was reached with a session; close() checks it before
	 * reporting the sound-finished event.
	 */
	private boolean soundStarted = false;
	/**
	 * Lets notifyMovieFinished report at most once per playback session.
	 */
	private boolean movieFinishedReported = false;
	
	/**
	 * Set by markCompleted. While it is true, startPlayback skips the status "1" post; replay
	 * clears it.
	 */
	boolean completed = false;

	/**
	 * Common analytics fields filled by parseParams. Each post copies this list and adds its own
	 * status; close() clears it.
	 */
	final List<BasicNameValuePair> analyticsParams = new ArrayList<BasicNameValuePair>();
	final JsonCallback analyticsCallback = new ResultCallback(this);

	/* 画面部品 */
	RelativeLayout overlayLayout = null;
	ImageView posterImage = null;
	ImageView playIcon = null;
	ImageView stopIcon = null;
	ImageView closeIcon = null;
	ImageView downloadIcon = null;
	ImageView soundIcon = null;
	ProgressBar progressBar = null;
	TextView statusText = null;
	TextView messageText = null;

	// 閉じるアイコンの高さ（ピクセル）
	int closeIconHeight = 0;
	// 最終タッチ時刻
	long lastTouchTime = 0;

	ValdelixAdWebView webView = null;

	/**
	 * A single thread that runs the once-per-second progress task; close() shuts it down.
	 */
	private final ScheduledExecutorService scheduler = Executors.newScheduledThreadPool(1);
	
	/**
	 * Together with destroyed, makes repeated close() calls do nothing after the first.
	 */
	private boolean closing = false;
	private boolean destroyed = false;

	protected Activity activity;

	/**
	 * Builds the whole ad screen immediately. Expects a params string containing movie_url,
	 * because the video source is derived from it at the end.
	 */
	public AdVideoView(Activity activity, AdCallback session,
			SdkType adKind,
			String params,
			boolean useLocalMovie) {

		super(activity);
		
		this.activity = activity;
		this.session = session;
		this.adKind = adKind;
		this.params = params;
		this.useLocalMovie = useLocalMovie;

		// Must run first: movieUrl, posterUrl and movieVoiceFlag are read further down.
		parseParams();
		
        Logger.log("### ValdelixAdViewVideo: prepare() start");
        
        // Adding the container to android.R.id.content places the ad over the activity's existing
        // content.
        ViewGroup contentView = (ViewGroup) activity.findViewById(android.R.id.content);
        
        RelativeLayout relativeLayout = new RelativeLayout(activity); 
        relativeLayout.setBackgroundColor(Color.argb(255, 0, 0, 0)); 
        RelativeLayout.LayoutParams contentLp = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
        contentView.addView(relativeLayout, contentLp);
        relativeLayout.setVisibility(View.VISIBLE);
       
		// ビデオ画面格納用のコンテンツ部分を生成して追加
        TouchListener onTouchListener = new TouchListener(this);
		relativeLayout.setOnTouchListener(onTouchListener);
		
        RelativeLayout.LayoutParams viewLp = new RelativeLayout.LayoutParams(
        		LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		viewLp.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
		relativeLayout.addView(this, viewLp);
		this.setFocusable(true);
		this.setFocusableInTouchMode(true);
		// Focus lets onKeyUp receive the back key; touch-mode focus is the fallback.
		if (!this.requestFocus()) {
			this.requestFocusFromTouch();
		}
		
		DisplayMetrics metrics = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
		// Icon scale is relative to a 480 px wide layout, e.g. a 1080 px wide screen gives 2.25.
		float scale = metrics.widthPixels / 480.0f;

		overlayLayout = new RelativeLayout(activity);
		LayoutParams overlayLp = new LayoutParams(LayoutParams.FILL_PARENT,
				LayoutParams.FILL_PARENT);

		overlayLayout.setLayoutParams(overlayLp);

		progressBar = new ProgressBar(activity, null,
				android.R.attr.progressBarStyleLargeInverse);
		LayoutParams progressLp = new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		
		progressBar.setLayoutParams(progressLp);

		RelativeLayout.LayoutParams progressLp2 = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		progressLp2.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
		overlayLayout.addView(progressBar, progressLp2);

		messageText = new TextView(activity);
		// 表示する文字列をセット
		messageText.setText(AdManager2.commErrorMessage);
		// テキストの色をセット
		messageText.setTextColor(Color.LTGRAY);
		// テキストの背景色をセット
		int transparency = 170;
		// An alpha of 170 out of 255 gives a mostly opaque black backdrop behind the error text.
		messageText.setBackgroundColor(Color.argb(transparency, 0, 0, 0));
		// レイアウトの設定
		messageText.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT,
				LayoutParams.FILL_PARENT));
		// 縦上下中央、横中央揃え
		messageText.setGravity(Gravity.CENTER_HORIZONTAL
				| Gravity.CENTER_VERTICAL);
		// 文字の大きさを24dpに
		messageText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 24);

		messageText.setOnClickListener(new ClickListener(this));
		// The error text starts hidden; showCommError reveals it.
		setVisible(messageText, View.INVISIBLE);

		setVisible(progressBar, View.VISIBLE);

		webView = ValdelixWebViewActivity.createWebView(activity, adKind, this.session);

		WebViewClientForAdView webViewClient = new WebViewClientForAdView(activity, session, this);
		webView.setWebViewClient(webViewClient);

		WebSettings settings = webView.getSettings();
		settings.setDatabaseEnabled(true);
		settings.setDomStorageEnabled(true);
		settings.setJavaScriptEnabled(true);
		settings.setJavaScriptCanOpenWindowsAutomatically(true);
		settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);

		// サムネイルを表示
		if (posterUrl != null && posterUrl.length() > 1 && !useLocalMovie) {
			// The cache path uses the last URL segment, e.g. ".../img/p.jpg" becomes "res/p.jpg".
			String imageFileName = posterUrl.substring(posterUrl.lastIndexOf("/")+1);
			String path = "res/" + imageFileName;
			PosterLoadListener posterListener = new PosterLoadListener(
					this, relativeLayout, viewLp);
			FileCacheManager.loadInBackground(posterUrl, path, posterListener);
		} else {
			// ポスター画像がない場合やローカル動画の場合
			activity.runOnUiThread(new AddOverlayRunnable(this, relativeLayout));
		}
		
		String imagePath = "";

		// オーバーレイを操作するアイコン画像をダウンロード
		imagePath = "media_player/play.png";
		// Each icon is cached under its relative path and positioned by its own loader using
		// scale.
		FileCacheManager.loadInBackground(AdManager2.imageBaseUrl + imagePath,
				imagePath, new CenterImageLoader(this, scale));
		imagePath = "media_player/stop.png";
		FileCacheManager.loadInBackground(AdManager2.imageBaseUrl + imagePath,
				imagePath, new CenterPopupImageLoader(this, scale));

		imagePath = AdManager2.backIconPath;
		FileCacheManager.loadInBackground(AdManager2.imageBaseUrl + imagePath,
				imagePath, new TopLeftImageLoader(this, scale));
		imagePath = AdManager2.downloadIconPath;
		FileCacheManager.loadInBackground(AdManager2.imageBaseUrl + imagePath,
				imagePath, new BottomCenterImageLoader(this, scale));
		
        setSoundEffectsEnabled(false);
        
		String fileName;
        // Sound is treated as on only when the flag is exactly "1".
        if ("1".equals(movieVoiceFlag)) {
			if (session != null) {
		    	Logger.log("### ValdelixAdViewVideo: call OnSoundUseStarted()");
				if (session.listener != null && session.listener instanceof SoundEventListener) {
					((SoundEventListener) session.listener).onSoundUseStarted(session);
				}
				soundStarted = true;
				movieFinishedReported = false;
			}
			
			noisyReceiver = new NoisyAudioReceiver(this);
			// ACTION_AUDIO_BECOMING_NOISY fires when audio output is about to switch to the
			// speaker, such as when headphones are unplugged.
			activity.registerReceiver(noisyReceiver, new IntentFilter(android.media.AudioManager.ACTION_AUDIO_BECOMING_NOISY));
 			fileName = "media_player/sound_on.png";
		} else {
			fileName = "media_player/sound_off.png";
		}
		FileCacheManager.loadInBackground(AdManager2.imageBaseUrl + fileName,
				fileName, new TopRightImageLoader(this, scale));

		// ローディング時の処理を登録
		setOnPreparedListener(new PreparedListener(this));

		// ビデオ再生終了時の処理を登録
		setOnCompletionListener(new CompletionListener(this, relativeLayout));

		// エラー時の処理を登録
		setOnErrorListener(new ErrorListener(this, relativeLayout));

		// The session is told the ad is loaded before the video source has been set.
		if (session != null) {
	        Logger.log("### ValdelixAdViewVideo: call OnLoaded()");
			session.onLoaded();
		}
		
		Logger.log("##################### VideoView: setVideo");

        // キャッシュ済みなら端末のストレージ上のパス、なければURLをVideoViewに登録
		String movie_file = "/movie" + movieUrl.substring(movieUrl.lastIndexOf("/"));
		Logger.log("##################### movie_file : "+movie_file);
		if (FileCacheManager.isCached(movie_file)) {
			Logger.log("##################### setVideoPath : "+FileCacheManager.getCacheDir() + movie_file);
			this.setVideoPath(FileCacheManager.getCacheDir()+ movie_file);
		} else {
	        Uri uri = Uri.parse(movieUrl);
	        this.setVideoURI(uri);
		}

        ProgressUpdater progressListener = new ProgressUpdater(this);
        // The first progress tick comes after one second, then every second, going through
        // UiThreadRunnable.
        scheduler.scheduleAtFixedRate(new UiThreadRunnable(this, progressListener), 1, 1, TimeUnit.SECONDS);
	}

	/**
	 * Does nothing when the view is null, which covers icons whose loaders have not created them
	 * yet. It also brings the view to the front so a shown view sits above its siblings.
	 */
	static void setVisible(View view, int visibility) {
		if (view != null) {
			view.setVisibility(visibility);
			view.bringToFront();
		}
	}

	/**
	 * 解析ログを送信し、インストール済みのアプリなら起動、それ以外はストアへ移動する
	 */
	static void launchAppOrStore(AdVideoView view, boolean afterCompletion) {
		// The status is "4" when called after completion and "3" during playback. The post goes
		// out before either branch is taken.
		List params = new ArrayList();
		params.addAll(view.analyticsParams);
		params.add(new BasicNameValuePair("status", afterCompletion ? "4" : "3"));
		HttpRequester.create(SdkType.SDK_RECOMMEND).post(AnalysisCode.ANALYSIS_AN4_MOVIE_REGIST.getUrl(), params, view.analyticsCallback);
		// The app is launched only if it is known, has both a package and a launch class, and is
		// installed; otherwise the store path is taken.
		AdInfo appliInfo = AdManager2.getAdByAppliId(view.appliIdTo);
		if (appliInfo != null && !TextUtils.isEmpty(appliInfo.defaultPackage) && !TextUtils.isEmpty(appliInfo.launchClass)
				&& CommonUtils.isPackageInstalled(appliInfo.defaultPackage)) {
			String packageName = appliInfo.defaultPackage;
			String className = appliInfo.launchClass;
			try {
				Logger.log("### video view: \u30a4\u30f3\u30b9\u30c8\u30fc\u30eb\u6e08\u306a\u306e\u3067\u8d77\u52d5\u3057\u307e\u3059 : "
						+ className);
				Intent intent = new Intent(Intent.ACTION_MAIN);
				intent.setClassName(packageName, className);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				view.activity.startActivity(intent);
				// close() is reached only after startActivity succeeds; an exception skips it and
				// the ad stays open.
				view.close();
			} catch (ActivityNotFoundException e) {
				Logger.logException(e);
			} catch (Exception e) {
				Logger.logException(e);
			}
		} else {
			new StoreClickLogger(SdkType.SDK_RECOMMEND).send(view.adIdFrom, view.countryCode, view.categoryId, view.adType);
			try {
				Logger.log("### video view: \u30b9\u30c8\u30a2\u306b\u79fb\u52d5\u3057\u307e\u3059: "
						+ view.storeUrl);
				// The store URL is loaded into the hidden web view, and then the ad closes.
				view.hideWebView();
				view.webView.loadUrl(view.storeUrl);
				view.close();
			} catch (Exception e) {
				Logger.logException(e);
			}
		}
	}

	/**
	 * 再生完了済みにする
	 */
	static boolean markCompleted(AdVideoView view) {
		// Always returns true, so callers can use it as a handled result.
		view.completed = true;
		return true;
	}

	/**
	 * 参考情報として表示のイベント情報を出力
	 */
	public static void logShowWebView() {
		Logger.log("### showWebView ");
	}

	/**
	 * オーバーレイを表示
	 */
	private void showOverlay() {
		setVisible(overlayLayout, View.VISIBLE);
	}

	/**
	 * オーバーレイを非表示
	 */
	final void hideOverlay() {
		setVisible(overlayLayout, View.INVISIBLE);
	}

	/**
	 * 再生アイコンを表示
	 */
	final void showPlayIcon() {
		setVisible(playIcon, View.VISIBLE);
	}

	/**
	 * 再生アイコンを非表示
	 */
	final void hidePlayIcon() {
		setVisible(playIcon, View.INVISIBLE);
	}

	final void hideStopIcon() {
		setVisible(stopIcon, View.INVISIBLE);
	}

	/**
	 * WebViewを非表示
	 */
	final void hideWebView() {
		setVisible(webView, View.INVISIBLE);
	}

	/**
	 * WebViewのSDKリクエストURLからパラメータを解析する.
	 */
	private void parseParams() {
		// Each element is matched by substring containment, and its value starts one character
		// past the key to skip "=". For example, "ad_model=rw" gives index 0 + 9, which is "rw".
		// Only movie_url is URL-decoded. A later matching element overwrites an earlier one.
		if (params != null) {
			String[] elements = params.split("&");
			if (elements != null) {
				String impression_id = null;
				String adModel = null;
				String installFlag = null;
				String incentiveType = null;
				String adLocation = null;
				String displayNumber = null;
				String creativeId = null;
		    	
				for (String element : elements) {
					Logger.log("### webview client: param : " + element);
					if (element.indexOf("movie_url") >= 0) {
						movieUrl = element.substring(element.indexOf("movie_url") + 10);
						try {
							movieUrl = URLDecoder.decode(movieUrl, "utf-8");
							Logger.log("movie_url = " + movieUrl);
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						}
					}

					if (element.indexOf("poster_url_rect") >= 0) {
						posterUrl = element.substring(element
								.indexOf("poster_url_rect") + 16);
					}

					if (element.indexOf("store_url") >= 0) {
						storeUrl = element.substring(element
								.indexOf("store_url") + 10);
					}

					if (element.indexOf("impression_id") >= 0) {
						impression_id = element.substring(element
								.indexOf("impression_id") + 14);
					}

					if (element.indexOf("ad_model") >= 0) {
						adModel = element.substring(element
								.indexOf("ad_model") + 9);
					}

					if (element.indexOf("ad_type") >= 0) {
						adType = element.substring(element
								.indexOf("ad_type") + 8);
					}
					
					if (element.indexOf("ad_location") >= 0) {
						adLocation = element.substring(element
								.indexOf("ad_location") + 12);
					}

					if (element.indexOf("appli_id_to") >= 0) {
						appliIdTo = element.substring(element
								.indexOf("appli_id_to") + 12);
					}

					if (element.indexOf("creative_id") >= 0) {
						creativeId = element.substring(element
								.indexOf("creative_id") + 12);
					}

					if (element.indexOf("display_number") >= 0) {
						displayNumber = element.substring(element
								.indexOf("display_number") + 15);
					}

					if (element.indexOf("incentive_type") >= 0) {
						incentiveType = element.substring(element
								.indexOf("incentive_type") + 15);
					}

					if (element.indexOf("install_flg") >= 0) {
						installFlag = element.substring(element
								.indexOf("install_flg") + 12);
					} 

					if (element.indexOf("ad_id_to") >= 0) {
						adIdTo = element.substring(element
								.indexOf("ad_id_to") + 9);
					}
					if (element.indexOf("ad_id_from") >= 0) {
						adIdFrom = element.substring(element
								.indexOf("ad_id_from") + 11);
					}
					if (element.indexOf("movie_voice_flg") >= 0) {
						movieVoiceFlag = element.substring(element
								.indexOf("movie_voice_flg") + 16);
					}
					if (element.indexOf("country_code") >= 0) {
						countryCode = element.substring(element
								.indexOf("country_code") + 13);
					}
					if (element.indexOf("category_id") >= 0) {
						categoryId = element.substring(element
								.indexOf("category_id") + 12);
					}
					
				}
				
				// 広告IDを含める
				if (!TextUtils.isEmpty(storeUrl)) {
					// 広告IDのパラメータを付加
					storeUrl += storeUrl.indexOf("?") > 0 ? "&" : "?";
					// is_sdkフラグを追加
					storeUrl += "is_sdk=1";
					if (!TextUtils.isEmpty(adIdTo)) {
						storeUrl += "&ad_id_to=" + adIdTo;
					}
					if (!TextUtils.isEmpty(adType)) {
						storeUrl += "&ad_type=" + adType;
					}
					if (!TextUtils.isEmpty(adModel)) {
						storeUrl += "&ad_model=" + adModel;
					}
				}
					
				Logger.log("### webview client: ext-app/movie URL : " + movieUrl);
				
				// All ten keys are added even when no value was found, so some pairs can carry
				// null.
				analyticsParams.add(new BasicNameValuePair("system", "ad"));
				analyticsParams.add(new BasicNameValuePair("impression_id", impression_id));
				analyticsParams.add(new BasicNameValuePair("ad_model", adModel));
				analyticsParams.add(new BasicNameValuePair("ad_type", adType));
				analyticsParams.add(new BasicNameValuePair("ad_location", adLocation));
				analyticsParams.add(new BasicNameValuePair("appli_id_to", appliIdTo));
				analyticsParams.add(new BasicNameValuePair("creative_id", creativeId));
				analyticsParams.add(new BasicNameValuePair("display_number", displayNumber));
				analyticsParams.add(new BasicNameValuePair("incentive_type", incentiveType));
				analyticsParams.add(new BasicNameValuePair("install_flg", installFlag));
			}
		}
	}

	/**
	 * プログレスバーを非表示
	 */
	static void hideProgressBar(AdVideoView view) {
		setVisible(view.progressBar, View.INVISIBLE);
	}

	/**
	 * WebViewを表示
	 */
	static void showWebView(AdVideoView view) {
		setVisible(view.webView, View.VISIBLE);
	}

	/**
	 * オーバーレイを消して通信エラーのメッセージを表示
	 */
	static void showCommError(AdVideoView view) {
		// The overlay is hidden first so that the error text is the visible layer.
		view.hideOverlay();
		setVisible(view.messageText, View.VISIBLE);
	}

	protected final void notifyOpened() {
        if (session != null) {
            Logger.log("### ValdelixAdViewVideo: call OnOpened()");
            session.onOpened();
        }
	}
	
	/**
	 * Forwards to the listener only if it implements MovieEventListener, but marks the event as
	 * reported whenever a session exists.
	 */
	protected final void notifyMovieFinished() {
		// 二重送信を防ぐ
		if (session != null && !movieFinishedReported) {
            Logger.log("### ValdelixAdViewVideo: call OnMovieFinished()");
			if (session.listener != null && session.listener instanceof MovieEventListener) {
				((MovieEventListener) session.listener).onMovieFinished(session);
			}
			movieFinishedReported = true;
		}
	}
	
    /**
     * Starts the video, hides the poster and play icon, shows the stop icon and clears the
     * overlay. A status "1" analytics post is sent unless playback has already completed.
     */
    public final void startPlayback() {
        super.start();
        setVisible(posterImage, View.INVISIBLE);
        hidePlayIcon();
        setVisible(stopIcon, View.VISIBLE);
        hideOverlay();
        
        if (!completed) {
        	List params = new ArrayList();
        	params.addAll(analyticsParams);
        	params.add(new BasicNameValuePair("status", "1"));
        	HttpRequester.create(SdkType.SDK_RECOMMEND).post(AnalysisCode.ANALYSIS_AN4_MOVIE_REGIST.getUrl(), params, analyticsCallback);
        }
    }

	/**
	 * Shows the overlay with the play icon so the user can resume.
	 */
	public final void pausePlayback() {
		super.pause();
	    hideStopIcon();
	    showPlayIcon();
	    showOverlay();
	}
	
	/**
	 * Pauses, hides both icons and rewinds to the start, leaving the overlay visible.
	 */
	public final void stopAndRewind() {
    	Logger.log("### stopEnd ");
		super.pause();
	    hideStopIcon();
	    hidePlayIcon();
	    showOverlay();
        super.seekTo(0);
    }

    /**
     * Clearing completed before startPlayback means a replay sends a fresh status "1" post.
     */
    public final void replay() {
    	if (webView != null) {
			hideWebView();
		}
		
		completed = false;
		super.seekTo(0);
		startPlayback();
	}

    /**
     * The sound-finished event and onClosed come before teardown. Teardown stops playback and the
     * scheduler, unregisters the receiver, posts view removal to the UI thread and clears the
     * analytics fields.
     */
    public final void close() {
    	Logger.log("### close:"+closing);
    	if (!closing) {
	    	closing = true;
	    	
		    if (session != null && soundStarted) {
		    	Logger.log("### ValdelixAdViewVideo: call OnSoundUseFinished()");
		    	if (session.listener != null && session.listener instanceof SoundEventListener) {
		    		((SoundEventListener) session.listener).onSoundUseFinished(session);
		    	}
			}
			if (session != null) {
		    	Logger.log("### ValdelixAdViewVideo: call OnClosed()");
				session.onClosed();
			}
	        
	    	Logger.log("### destroy:"+destroyed);
			if (!destroyed) {
				destroyed = true;
				stopPlayback();
				
				if (scheduler != null) {
					scheduler.shutdown();
				}
				
				if (activity != null && noisyReceiver != null) {
					activity.unregisterReceiver(noisyReceiver);
					Logger.log("### unregisterReceiver");
				}
				activity.runOnUiThread(new RemoveViewRunnable(this, this));
				if (analyticsParams != null) {
					analyticsParams.clear();
				}
			}
		}
    }
    
	/**
	 * The back key closes the ad and is consumed; other keys return false.
	 */
	@Override
	public final boolean onKeyUp(int keyCode, KeyEvent event) {
		if (KeyEvent.KEYCODE_BACK == keyCode) {
			Logger.log("### VideoView: closed by back-key");
			close();
			return true;
		}
		return false;
	}

	/**
	 * Only logs layout changes.
	 */
	@Override
	protected final void onLayout(boolean changed, int l, int t, int r, int b) {
		if (changed) {
			Logger.log("### VideoView: onLayout changed");
		}
	}

	/**
	 * A finger lift toggles the overlay only while the video is playing; every touch event is
	 * reported as consumed.
	 */
	@Override
	public final boolean onTouchEvent(final MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_UP && overlayLayout != null && isPlaying()) {
			if (overlayLayout.getVisibility() == View.VISIBLE) {
				hideOverlay();
			} else {
				showOverlay();
			}
			lastTouchTime = System.currentTimeMillis();
		}
		return true;
	}
}
