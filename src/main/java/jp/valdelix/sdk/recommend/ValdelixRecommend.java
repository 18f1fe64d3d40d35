package jp.valdelix.sdk.recommend;

import android.app.Activity;
import android.graphics.Rect;
import android.view.ViewGroup;

import java.io.Serializable;

import jp.valdelix.sdk.common.AdAreaListener;
import jp.valdelix.sdk.common.AdCallback;
import jp.valdelix.sdk.common.AdModel;
import jp.valdelix.sdk.common.SoundEventListener;
import jp.valdelix.sdk.common.VerticalAlign;
import jp.valdelix.sdk.common.cache.CommonUtils;
import jp.valdelix.sdk.common.http.ResultListener;

/**
 * A class for managing recommend features.
 * User can call all public functions from this class.
 * @see SoundEventListener
 * @see AdModel
 * @see VerticalAlign
 */
public final class ValdelixRecommend implements Serializable {

	/**
	 * The private constructor makes this the only instance.
	 */
	private static final ValdelixRecommend instance = new ValdelixRecommend();

	/**
	 * One core is shared by all static calls. The activity and pending flag set by prepareAdArea
	 * are therefore seen by the next openAdArea.
	 */
	private static RecommendNetworkCore core = new RecommendNetworkCore();

	/**
	 * Private constructor. Disable user's instantiation of this class.
	 */
	private ValdelixRecommend() {
	}
	
	/**
	 * Prepare for ad area opening. set need of opening.<br>
	 */
	public static void prepareAdArea(Activity a) {
		if(!CommonUtils.isAvailable(null)) {
			return;
		}

		core.setActivity(a);
		// The flag is cleared again when openAdArea starts waiting.
		core.setPendingOpen();
	}
	
	/**
	 * Opening the list based on the specified configuration.<br>
	 * @param a Instance of Activity
	 * @param root List target root UI view.
	 * @param tag Tag of the request (not kept).
	 * @param location Ad location, sent as ad_location.
	 * @param model Ad format.
	 * @param vAlign Alignment of UI view.
	 * @param cb Callback
	 */
	public static void openAdArea(Activity a, ViewGroup root, String tag, Rect area, AdModel model, String location, VerticalAlign vAlign, AdAreaListener cb) {
		// The callback is built before the checks so checkAvailable can report through it. An
		// unsupported API level still returns without notifying cb.
		AdCallback c = new AdCallback(tag, model, location, cb);

		if (!CommonUtils.isApiSupported()) {
			return;
		}

		if(!CommonUtils.checkAvailable(null, c)) {
			return;
		}

		core.openAdArea(a, root, area, model, location, vAlign, c);
	}
	
	/**
	 * Open video.
	 * @param a Instance of Activity
	 * @param videoUrl video query
	 * @param cb Callback
	 */
	public static void openVideo(Activity a, String videoUrl, AdAreaListener cb) {
		AdCallback c = new AdCallback(null, null, null, cb);
		// An unsupported API level returns without notifying cb.
		if (!CommonUtils.isApiSupported()) {
			return;
		}

		if(!CommonUtils.checkAvailable(null, c)) {
			return;
		}

		core.openVideo(a, videoUrl, c);
	}

	/**
	 * Opening the list with the default display settings.<br>
	 * @param a Instance of Activity
	 * @param loc List location.
	 * @param listener EventListener corresponding to sound handling
	 */
	public static void openAdListDefault(Activity a, String loc, SoundEventListener listener) {
		AdCallback c = new AdCallback(null, null, loc, listener);

		if(!CommonUtils.checkAvailable(null, c)) {
			return;
		}

		// The default display always uses the LIST model and middle alignment.
		core.openAdList(a, AdModel.LIST, loc, VerticalAlign.MIDDLE, c);
	}

	// Below are not public methods

	/**
	 * @internal
	 */
	public static void initialize(ResultListener callback) {
		// Returns without requesting anything when unavailable. The callback is handed to the
		// check.
		if(!CommonUtils.isAvailable(callback)) {
			return;
		}

		// Initialization requests only the LIST model.
		openAdListByType(AdModel.LIST, callback);
	}

	/**
	 * @internal
	 */
	public static void openAdListByType(AdModel m, ResultListener callback) {
		if(!CommonUtils.isAvailable(callback)) {
			return;
		}

		core.requestAdList(m, callback);
	}

	/**
	 * @internal
	 */
	public static void loadAdList(ResultListener listener) {
		if(!CommonUtils.isAvailable(listener)) {
			return;
		}

		// The listener is used only for the availability check. The core load takes no listener,
		// so it never receives the result.
		core.loadAdList();
	}

	/**
	 * @internal
	 */
	public static void markAllAsRead(AdModel model, String loc, ResultListener callback) {
		if(!CommonUtils.isAvailable(callback)) {
			return;
		}

		core.markAllAsRead(model, loc, callback);
	}

	/**
	 * Location of the list last prepared, for fetchStatus.
	 */
	private static String listLocation = null;

	/**
	 * Readiness of an ad model: the callback gets Integer 1 once ads can be shown, 0 otherwise.
	 */
	public static void prepareAd(AdModel m, ResultListener callback) {
		openAdListByType(m, callback);
	}

	/**
	 * Readiness of the list at a location, as prepareAd.
	 */
	public static void prepareAdList(AdModel m, String loc, ResultListener callback) {
		listLocation = loc;
		openAdListByType(m, callback);
	}

	/**
	 * Unread count of the list: the callback gets the Integer count.
	 */
	public static void fetchStatus(ResultListener callback) {
		markAllAsRead(AdModel.LIST, listLocation, callback);
	}
}
