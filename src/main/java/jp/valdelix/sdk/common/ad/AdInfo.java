/*
 * Holds one ad record parsed from JSON: single values, URL lists, file names derived from those
 * lists, and display-window settings from a nested external_ad_disp_mng object. parseJson has to
 * run first, since getMovieUrl reads movieUrl and isAvailable compares the startDate and endDate
 * set there. Banner, icon and interstitial file names are the last path segment of each list URL,
 * and the first of each is also kept in its single-name field. isAvailable checks the current date
 * and time against the display window and then whether the target package is installed.
 * getMovieUrl pulls an encoded movie link out of a query string, and pickRandom and quote are
 * static helpers for other code in the package.
 */
package jp.valdelix.sdk.common.ad;

import android.text.TextUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import jp.valdelix.sdk.common.cache.CommonUtils;
import jp.valdelix.sdk.common.cache.Logger;

public final class AdInfo {

	int adId = 0;
	String genre = null;
	String title = null;
	String shortTitle = null;
	String countryCode = null;
	String categoryId = null;
	String appliId = null;
	private String targetUrl = null;
	String bannerIconUrl = null;
	String bannerUrl = null;
	String interstitialBannerUrl = null;
	String bannerIconFileName = null;
	String bannerFileName = null;
	String interstitialFileName = null;
	String description = null;
	String introduction = null;
	String indicator = null;
	String carrier = null;
	String pay = null;
	String defaultScheme = null;
	String defaultPackage = null;
	String launchClass = null;
	String incentiveType = null;
	int readFlag = 0;
	boolean primaryFlag = false;
	int adType = 0;
	String posterUrlRect = null;
	String movieUrl = null;
	String movieEndImgUrl = null;
	String deleteFlag = null;
	String popupImageUrl = null;
	String lastUpdate = null;
	String entryDate = null;
	String saveTargetUrl = null;
	/**
	 * List forms of the URL fields; each stays null when its JSON list is missing or empty, and
	 * the file-name step tests for that null.
	 */
	String[] bannerUrls = null;
	String[] bannerIconUrls = null;
	String[] interstitialBannerUrls = null;
	String[] movieUrls = null;
	String[] posterUrlRects = null;
	String[] movieEndImgUrls = null;
	/**
	 * Parallel to the URL arrays: entry i is the last path segment of URL i.
	 */
	private String[] bannerIconFileNames = null;
	String[] bannerFileNames = null;
	String[] interstitialFileNames = null;
	int sortNo = 0;
	/**
	 * The display-window strings start empty rather than null, so compareTo in isAvailable runs on
	 * them even when no display object was parsed.
	 */
	String indicatorStartDate = "";
	String startDate = "";
	String endDate = "";
	private String indicatorText = "";
	int specialFrameFlag = 0;
	String indicatorEndDate = "";
	int indicatorStatus = 0;
	private int movieVoiceFlag = 0;
	int adContentKind = 0;
	int displayCount = 0;
	private String adCode = null;
	int adFlag = 0;

	/**
	 * Null or empty input gives the bare word null. Anything else is wrapped in double quotes, with
	 * its backslashes and quotes escaped, so a"c becomes "a\"c" with the quotes included.
	 */
	static String quote(final String str) {
		return TextUtils.isEmpty(str) ? "null" : "\"" + str.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
	}

	/**
	 * Returns one element chosen uniformly, or null for a null array, using a new Random on each
	 * call; for three elements nextInt(3) gives index 0, 1 or 2.
	 */
	static String pickRandom(final String[] inArray) {
		if (inArray == null) {
			return null;
		}
		final Random generator = new Random();
		int i = generator.nextInt(inArray.length);
		return inArray[i];

	}

	public final String getMovieUrl() {
		Logger.debug("movie_url = " + movieUrl);

		String query = null;
		if (movieUrl != null && movieUrl.indexOf("movie_url") >= 0) {
			int index = movieUrl.indexOf("valdelix://ext-app:80/movie?");
			if (index >= 0) {
				query = movieUrl.substring(index + "valdelix://ext-app:80/movie?".length());
			}
			Logger.debug("query = " + query);
		}
		if (query != null) {
			String[] strArray = query.split("&");
			if (strArray != null) {
				for (int i = 0; i < strArray.length; i++) {
					String str = strArray[i];
					try {
						// indexOf rather than startsWith, so a part such as xmovie_url=... also
						// matches, and its value is taken from just after the first movie_url=.
						if (str.indexOf("movie_url=") >= 0) {
							// 該当するoffset
							int index = str.indexOf("movie_url=") + "movie_url=".length();
							if (index > 0) {
								str = str.substring(index);
								// URLDecoder also turns + into a space. The JVM always supports
								// UTF-8, so the catch is not reached for this charset name.
								String eStr = URLDecoder.decode(str, "utf-8");
								Logger.debug("getMovieUrl = " + eStr);
								return eStr;
							}
						}
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
				}
			}
		}

		return null;
	}

	/**
	 * Copies each present key into its field in order. A JSONException, such as getBoolean on
	 * primary_flg with a value that is neither a boolean nor the string true or false, or a list
	 * key that is not an array, is logged and gives false with earlier fields already set.
	 */
	public final boolean parseJson(JSONObject obj) {
		try {
			if (obj.has("ad_id"))
				adId = obj.optInt("ad_id");
			if (obj.has("genre"))
				genre = obj.getString("genre");
			if (obj.has("title"))
				title = obj.getString("title");
			if (obj.has("short_title"))
				shortTitle = obj.getString("short_title");
			if (obj.has("country_code")) {
				countryCode = obj.getString("country_code");
			}
			if (obj.has("category_id"))
				categoryId = obj.getString("category_id");
			if (obj.has("appli_id"))
				appliId = obj.getString("appli_id");
			if (obj.has("target_url"))
				targetUrl = obj.getString("target_url");
			if (obj.has("banner_icon_url"))
				bannerIconUrl = obj.getString("banner_icon_url");
			if (obj.has("banner_url"))
				bannerUrl = obj.getString("banner_url");
			if (obj.has("interstitial_banner_url"))
				interstitialBannerUrl = obj.getString("interstitial_banner_url");
			if (obj.has("description"))
				description = obj.getString("description");
			if (obj.has("introduction"))
				introduction = obj.getString("introduction");
			if (obj.has("indicator"))
				indicator = obj.getString("indicator");
			if (obj.has("carrier"))
				carrier = obj.getString("carrier");
			if (obj.has("pay"))
				pay = obj.getString("pay");
			if (obj.has("default_scheme"))
				defaultScheme = obj.getString("default_scheme");
			if (obj.has("default_package"))
				defaultPackage = obj.getString("default_package");
			if (obj.has("launch_class"))
				launchClass = obj.getString("launch_class");
			if (obj.has("incentive_type"))
				incentiveType = obj.getString("incentive_type");
			if (obj.has("read_flg"))
				readFlag = obj.optInt("read_flg");
			if (obj.has("primary_flg"))
				primaryFlag = obj.getBoolean("primary_flg");
			if (obj.has("ad_type"))
				adType = obj.optInt("ad_type");
			if (obj.has("poster_url_rect"))
				posterUrlRect = obj.getString("poster_url_rect");
			if (obj.has("movie_url"))
				movieUrl = obj.getString("movie_url");
			if (obj.has("movie_end_img_url"))
				movieEndImgUrl = obj.getString("movie_end_img_url");
			if (obj.has("delete_flg"))
				deleteFlag = obj.getString("delete_flg");
			if (obj.has("popup_image_url")) {
				popupImageUrl = obj.getString("popup_image_url");
			}
			if (obj.has("last_update")) {
				lastUpdate = obj.getString("last_update");
			}
			if (obj.has("entry_date")) {
				entryDate = obj.getString("entry_date");
			}
			if (obj.has("save_target_url")) {
				saveTargetUrl = obj.getString("save_target_url");
			}
			// 配列のデータを取得
			JSONArray arr;
			// Each list is copied only when it has at least one entry, so an empty JSON array
			// leaves the field null rather than a zero-length array.
			if (obj.has("banner_url_list")) {
				arr = obj.getJSONArray("banner_url_list");
				if (arr.length() > 0) {
					bannerUrls = new String[arr.length()];
					for (int cnt = 0; cnt < arr.length(); cnt++) {
						bannerUrls[cnt] = arr.getString(cnt);
					}
				}
			}
			if (obj.has("banner_icon_url_list")) {
				arr = obj.getJSONArray("banner_icon_url_list");
				if (arr.length() > 0) {
					bannerIconUrls = new String[arr.length()];
					for (int cnt = 0; cnt < arr.length(); cnt++) {
						bannerIconUrls[cnt] = arr.getString(cnt);
					}
				}
			}

			if (obj.has("interstitial_banner_url_list")) {
				arr = obj.getJSONArray("interstitial_banner_url_list");
				if (arr.length() > 0) {
					interstitialBannerUrls = new String[arr.length()];
					for (int cnt = 0; cnt < arr.length(); cnt++) {
						interstitialBannerUrls[cnt] = arr.getString(cnt);
					}
				}
			}
			if (obj.has("movie_url_list")) {
				arr = obj.getJSONArray("movie_url_list");
				if (arr.length() > 0) {
					movieUrls = new String[arr.length()];
					for (int cnt = 0; cnt < arr.length(); cnt++) {
						movieUrls[cnt] = arr.getString(cnt);
					}
				}
			}
			if (obj.has("poster_url_rect_list")) {
				arr = obj.getJSONArray("poster_url_rect_list");
				if (arr.length() > 0) {
					posterUrlRects = new String[arr.length()];
					for (int cnt = 0; cnt < arr.length(); cnt++) {
						posterUrlRects[cnt] = arr.getString(cnt);
					}
				}
			}
			if (obj.has("movie_end_img_url_list")) {
				arr = obj.getJSONArray("movie_end_img_url_list");
				if (arr.length() > 0) {
					movieEndImgUrls = new String[arr.length()];
					for (int cnt = 0; cnt < arr.length(); cnt++) {
						movieEndImgUrls[cnt] = arr.getString(cnt);
					}
				}
			}

			// ファイル名の部分と抽象化されたURL名の部分を抜き出し。
			if (bannerIconUrls != null) {
				bannerIconFileNames = new String[bannerIconUrls.length];
				for (int i = 0; i < bannerIconUrls.length; ++i) {
					// 仮にバナーアイコン画像用のパスが変わっても、ここで設定されるファイル名は最後にするようにURLを分解
					String[] filePathElements = bannerIconUrls[i].split("/");
					bannerIconFileNames[i] = filePathElements[filePathElements.length - 1];
				}
				// The single name comes from the first list URL, not from the separate
				// bannerIconUrl field.
				bannerIconFileName = bannerIconFileNames[0];
			}
			// ファイル名の部分と抽象化されたURL名の部分を抜き出し。
			if (bannerUrls != null) {
				bannerFileNames = new String[bannerUrls.length];
				for (int i = 0; i < bannerUrls.length; ++i) {
					// 仮にバナー画像用のパスが変わっても、ここで設定されるファイル名は最後にするようにURLを分解
					String[] filePathElements = bannerUrls[i].split("/");
					bannerFileNames[i] = filePathElements[filePathElements.length - 1];
				}
				bannerFileName = bannerFileNames[0];
			}

			// Interstitial names follow the same rule; without an interstitial list,
			// interstitialFileName stays null even when interstitial_banner_url was given.
			if (interstitialBannerUrls != null) {
				interstitialFileNames = new String[interstitialBannerUrls.length];
				for (int i = 0; i < interstitialBannerUrls.length; ++i) {
					// 仮にバナー画像用のパスが変わっても、ここで設定されるファイル名は最後にするようにURLを分解
					String[] filePathElements = interstitialBannerUrls[i].split("/");
					interstitialFileNames[i] = filePathElements[filePathElements.length - 1];
				}
				interstitialFileName = interstitialFileNames[0];
			}

			// A record without this key keeps the defaults below, whose empty dates leave it
			// unavailable.
			JSONObject displayObj = obj.optJSONObject("external_ad_disp_mng");
			if (displayObj != null) {
				if (displayObj.has("sort_no"))
					sortNo = displayObj.optInt("sort_no");
				if (displayObj.has("special_frame_flg"))
					specialFrameFlag = displayObj.optInt("special_frame_flg");
				// The nested indicator goes to indicatorText, kept apart from the top-level
				// indicator field.
				if (displayObj.has("indicator"))
					indicatorText = displayObj.getString("indicator");
				if (displayObj.has("start_date"))
					startDate = displayObj.getString("start_date");
				if (displayObj.has("end_date"))
					endDate = displayObj.getString("end_date");
				if (displayObj.has("indicator_start_date"))
					indicatorStartDate = displayObj.getString("indicator_start_date");
				if (displayObj.has("indicator_end_date"))
					indicatorEndDate = displayObj.getString("indicator_end_date");
				if (displayObj.has("indicator_status"))
					indicatorStatus = displayObj.optInt("indicator_status");
				if (displayObj.has("movie_voice_flg"))
					movieVoiceFlag = displayObj.optInt("movie_voice_flg");
				if (displayObj.has("ad_content_kind"))
					adContentKind = displayObj.optInt("ad_content_kind");
			}

			return true;
		} catch (JSONException e) {
			Logger.error(e);
			return false;
		}
	}

	/**
	 * Builds the current timestamp as date, a space, then time, and compares strings lexically, so
	 * startDate and endDate must use the same format for the order to follow time. The window is
	 * open when start is strictly before now and end is at or after now. Inside it, the ad is
	 * available when defaultPackage is not installed or existsApp is true; the method logs only in
	 * the out-of-window case.
	 */
	public final boolean isAvailable(final boolean existsApp) {
		// 現在時間取得
		final String dateStr = CommonUtils.getCurrentDate() + " " + CommonUtils.getCurrentTime();

		// 公開チェック(開始日・終了日)
		if (startDate.compareTo(dateStr) < 0 && endDate.compareTo(dateStr) >= 0) {

			// ターゲットアプリ確認用
			final boolean checkExistApp = CommonUtils.isPackageInstalled(defaultPackage);
			// An installed target with existsApp false is the one in-window case that returns
			// false.
			if (checkExistApp == false || existsApp) {
				return true;
			}
		} else {

			// ログ書き込み
			Logger.debug("ad_id " + adId + " : publication over");
			Logger.debug("now : " + dateStr);
			Logger.debug("start : " + startDate);
			Logger.debug("end : " + endDate);
		}
		return false;
	}
}
