/*
 * Client for the Recommend ad service, each instance keeping its own DataStore on the Recommend
 * preferences. Most requests go through the inherited prepare step with a chain of listeners: an
 * outer listener given to prepare, an inner JSON callback for the reply, and the caller's listener
 * for errors. Ad and template lists are first taken from MemoryCache when a cached reply has a
 * "list" key. initialize skips prepare once an encrypted stored flag and a UDID show it has
 * already run.
 */
package jp.valdelix.sdk.recommend;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

import jp.valdelix.sdk.common.AdCallback;
import jp.valdelix.sdk.common.AdError;
import jp.valdelix.sdk.common.ValdelixMutex;
import jp.valdelix.sdk.common.AdModel;
import jp.valdelix.sdk.common.AnalysisCode;
import jp.valdelix.sdk.common.ValdelixVideoViewActivity;
import jp.valdelix.sdk.common.AppInfo;
import jp.valdelix.sdk.common.DataStore;
import jp.valdelix.sdk.common.ErrorCode;
import jp.valdelix.sdk.common.NetworkCore;
import jp.valdelix.sdk.common.SdkType;
import jp.valdelix.sdk.common.MemoryCache;
import jp.valdelix.sdk.common.VerticalAlign;
import jp.valdelix.sdk.common.ad.AdManager2;
import jp.valdelix.sdk.common.cache.CommonUtils;
import jp.valdelix.sdk.common.cache.FileCacheManager;
import jp.valdelix.sdk.common.cache.Logger;
import jp.valdelix.sdk.common.cache.SdkTask;
import jp.valdelix.sdk.common.util.CryptoUtils;
import jp.valdelix.sdk.common.http.JsonCallback;
import jp.valdelix.sdk.common.http.RequestParams;
import jp.valdelix.sdk.common.http.ResultListener;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public final class RecommendNetworkCore extends NetworkCore {

	/**
	 * Set by setPendingOpen, which ValdelixRecommend.prepareAdArea calls, and cleared at the start
	 * of each openAdArea.
	 */
	boolean pendingOpen = false;

	public RecommendNetworkCore() {
		store = new DataStore();
		sdkType=RecommendConstants.sdkType;
		store.setPreferences(CommonUtils.getPreferences(sdkType));
	}

	/**
	 * Open video.
	 * @param a Instance of Activity
	 * @param videoUrl video query
	 * @param cb Callback
	 */
	public static void openVideo(Activity a, String videoUrl, AdCallback cb) {
		int requestCode;
		Intent intent;

		intent = new Intent(a, ValdelixVideoViewActivity.class);
		intent.setAction(Intent.ACTION_VIEW);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);

		// A fresh request code goes both into the intent and into the callback registry as the key
		// for cb, so the result of this launch can be matched to cb.
		requestCode=DataStore.nextRequestCode();
		intent.putExtra("requestCode", requestCode);
		intent.putExtra("videoQuery", videoUrl);
		intent.putExtra("sdktype", SdkType.SDK_RECOMMEND.getName());
		intent.putExtra("autoPlay", false);

		callbacks.delete(requestCode);
		NetworkCore.registerCallback(requestCode, cb);

		Logger.debug("-- RecommendNetworkCore openVideo in Activity --");
		Logger.debug("url      :" + videoUrl);

		a.startActivityForResult(intent, requestCode);
		a.overridePendingTransition(0, 0);
	}

	/**
	 * Posts an install record with category, source ad id, ad type, UDID and the common parameters
	 * to the L1 install URL; RegistResponseCallback handles the reply for listener.
	 */
	final void postInstallApplication(String adIdFrom, String adType, ResultListener listener) {
		List params = new ArrayList();
		params.add(new BasicNameValuePair("category_id", AppInfo.getCategoryId()));
		params.add(new BasicNameValuePair("ad_id_from", adIdFrom));
		params.add(new BasicNameValuePair("ad_type", adType));
		params.add(new BasicNameValuePair("udid", AppInfo.getUdid()));
		params.addAll(RequestParams.buildCommonParams(false));
		getRequester().post(AnalysisCode.RECOMMEND_L1_APP_INSTALL.getUrl(), params, new RegistResponseCallback(this, listener));
	}

	final void runSdkTask(ResultListener listener) {
		InstallRegistCallback taskCallback = new InstallRegistCallback(this, listener);
		new SdkTask(sdkType).run(taskCallback);
	}

	public static List getInstalledPackages() {
		List param = (List)MemoryCache.get("packageInstalled_L7");
		// A missing cache entry gives an empty list, so callers never get null.
		if(param == null) {
			param = new ArrayList();
		}
		return param;
	}

	/**
	 * After login, fetches the ads (L14) and gives their "list" array (entries with ad_id and
	 * default_package) to the callback.
	 */
	final void requestAppList(final ResultListener callback) {
		prepare(new AppDataListCallback(this, new JsonCallback() {
			@Override
			protected void onSuccess(JSONObject json) {
				try {
					// Only the "list" array is passed on; a reply without it becomes an error.
					callback.onSuccess(json.getJSONArray("list"));
				} catch (JSONException e) {
					callback.onError(e);
				}
			}

			@Override
			protected void onError(Throwable e, JSONObject json) {
				callback.onError(e);
			}
		}, callback));
	}

	public final void reportInstalledPackages() {
		ResultListener listener = new InstalledPackagesCallback(this);
		// Exceptions thrown while starting the request are logged and dropped; the result itself
		// is handled by InstalledPackagesCallback.
		try {
			requestAppList(listener);
		}
		catch(Exception ex) {
			Logger.error(ex);
		}
	}

	public final void openAdArea(Activity a, ViewGroup root, Rect area, AdModel m, String loc, VerticalAlign vAlign, AdCallback cb) {
		Logger.debug("########## RecommendNetworkCore.openAdAreaNative (" + loc + ") ########## ");

		if(!CommonUtils.checkAvailable(null, cb)) {
			return;
		}

		// A null activity is reported to cb as VALDELIX_PARAMETER_ERROR with its code and message,
		// and nothing waits on the mutex.
		if(a == null) {
			cb.onFailed(ErrorCode.VALDELIX_PARAMETER_ERROR.getCode(), ErrorCode.VALDELIX_PARAMETER_ERROR.getMessage(), new AdError(ErrorCode.VALDELIX_PARAMETER_ERROR));
			return;
		}

		// open callback
		OpenAdAreaCallback openCallback = new OpenAdAreaCallback(this, cb, a, root, area, m, loc, vAlign);
		// MutexCheckCallback is given to ValdelixMutex and carries openCallback, which alone gets
		// the activity, root view and area.
		MutexCheckCallback listener = new MutexCheckCallback(this, openCallback, cb, m, loc, vAlign);

		// Reset before waiting, so only a setPendingOpen call made after this point leaves the
		// flag set.
		pendingOpen = false;
		Logger.debug("########## RecommendNetworkCore.openAdAreaNative ValdelixMutex.WaitFor "
						+ "########## ");
		ValdelixMutex.waitFor(null, listener);
	}

	public final void openAdList(Activity a, AdModel m, String loc, VerticalAlign vAlign, AdCallback cb) {
		if(!CommonUtils.checkAvailable(null, cb)) {
			return;
		}

		// Here a null cb is allowed, and the parameter error goes through onError instead of
		// onFailed.
		if(a == null) {
			if(cb != null) {
				cb.onError(new AdError(ErrorCode.VALDELIX_PARAMETER_ERROR));
			}
			return;
		}

		ResultListener listener = new AdAreaCallback(this, a, cb, m, loc, vAlign);
		// requestAdList is inherited; AdAreaCallback receives its result along with the activity,
		// model, location and alignment.
		requestAdList(m, listener);
	}

	public final void initialize(ResultListener callback) {
		String flg = null;
		// Built inside out: prepare reports to InitCheckCallback, which wraps
		// RecommendInitCallback and also holds callback directly.
		ResultListener listener = new RecommendInitCallback(this, callback);
		listener = new InitCheckCallback(this, listener, callback);

		Logger.debug("########## recommend initialize started. ##########");

		if(CommonUtils.isAvailable(null)) {
			String storedFlg = store.getString(RecommendConstants.getInitializedFlg());
			if(storedFlg != null) {
				flg = CryptoUtils.decrypt("RecommendInitializedFlg", storedFlg);
			}
		}

		// The stored value counts only if it decrypts to exactly "1"; a missing key or any other
		// value means not initialized.
		boolean isInited = (flg != null && flg.equals("1"));

		// Both the flag and a UDID are needed; e.g. a stored flag with a null UDID still goes
		// through prepare.
		if(isInited && (AppInfo.getUdid() != null)) {
			Logger.debug("########## recommend already initialized. ##########");
			if(callback != null) {
				callback.onSuccess(AppInfo.getUdid());
			}
		}
		else {
			prepare(listener);
		}
	}

	public final void markAllAsRead(AdModel model, String loc, ResultListener callback) {
		if(!CommonUtils.isAvailable(callback)) {
			return;
		}

		// Built inside out: the unread-count reply goes to UnreadCountCallback, and
		// LoginCheckCallback sends the request only on a true result from prepare.
		JsonCallback unreadCallback = new UnreadCountCallback(this, callback);
		ResultListener listener = new LoginCheckCallback(this, model, loc, unreadCallback, callback);

		try {
			// Login exceptions are logged and reported to callback.
			prepare(listener);
		}
		catch(Exception ex) {
			Logger.error(ex);
			if (callback != null) callback.onError(ex);
		}
	}

	public final void loadAdList() {
		// Initialized before either branch parses an ad list.
		FileCacheManager.initialize();

		ResultListener succeedListener = new InitSuccessCallback(this);
		// listener is ExecuteCallback around InitSuccessCallback; it receives errors directly and
		// parsed results through ForwardCallback.
		ResultListener listener = new ExecuteCallback(this, succeedListener);
		
		try {
			if(CommonUtils.isAvailable(listener))
			{
				ResultListener forwardListener = new ForwardCallback(this, listener);

				// Reuse ad data from cache
				JSONObject json = (JSONObject) MemoryCache.get("responseaddata_L14");
				Logger.debug("########## L-14 chache json : " + json);
				// A cached L14 reply is used only if it has a "list" key; otherwise the list is
				// fetched again.
				if (json != null && json.has("list")) {
					Logger.debug(
						"=== get Appli list (L14_ADDATA_DISPLAY_FOR_KEY) : cached");
					AdManager2.parseAdListResponse(json, forwardListener);
					return;
				}

				// Not cached: call L-14 to get list
				JsonCallback adListCallback =
					new AdListCallback(this, forwardListener, listener);
				ResultListener loginListener = new AppDataListCallback(this, adListCallback, listener);

				try {
					// Exceptions here are only logged; listener is not told.
					prepare(loginListener);
				}
				catch (Exception ex) {
					Logger.error(ex);
				}
			}
		}
		catch(Exception e) {
			Logger.error(e);
		}
	}

	public final void setPendingOpen() {
		pendingOpen = true;
	}

	public final void loadTemplateList(ResultListener listener) {
		if (!CommonUtils.isAvailable(listener)) {
			return;
		}

		ResultListener forwardingListener = new ForwardingCallback(this, listener);

		// Reuse from cache
		JSONObject json =
			(JSONObject) MemoryCache.get("templatedata_L15");
		Logger.debug("########## L-15 chache json : " + json);
		// Same rule as the ad list: only a cached L15 reply with a "list" key skips the request.
		if (json != null && json.has("list")) {
			Logger.debug("=== get Appli list (L15_ADDATA_TEMPLATE_FOR_KEY) : cached");
			AdManager2.parseTemplateResponse(json, forwardingListener);
			return;
		}

		// Not cached: call L-15
		ResultListener templateListener =
			new DisplayTemplateCallback(this, forwardingListener, listener);

		try {
			prepare(templateListener);
		}
		catch (Exception ex) {
			Logger.error(ex);
		}
	}
}
