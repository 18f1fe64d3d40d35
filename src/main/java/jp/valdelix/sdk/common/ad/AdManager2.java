/*
 * Holds the ad list and settings from the L-14 response and the template list from the L-15
 * response in static lists. It downloads the banner, poster, movie, player and template files
 * those lists name, and turns a request for an ad model and location into a filled HTML template
 * on disk. parseAdListResponse and parseTemplateResponse each fill the shared lists once until
 * clearAll resets them. showAd looks up the display status and ad type, draws ads, writes a filled
 * copy of the matching template, hands its file URL to the listener, then reports the impression
 * and saves per-day display counts that restoreLotteryData reads back.
 */
package jp.valdelix.sdk.common.ad;

import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Random;
import java.util.UUID;
import java.util.regex.Matcher;

import jp.valdelix.sdk.analytics.AnalyticsSdk;
import jp.valdelix.sdk.common.AdError;
import jp.valdelix.sdk.common.AnalysisCode;
import jp.valdelix.sdk.common.AppInfo;
import jp.valdelix.sdk.common.ErrorCode;
import jp.valdelix.sdk.common.RecommendType;
import jp.valdelix.sdk.common.RunEnvironment;
import jp.valdelix.sdk.common.SdkType;
import jp.valdelix.sdk.common.DataStore;
import jp.valdelix.sdk.common.MemoryCache;
import jp.valdelix.sdk.common.VerticalAlign;
import jp.valdelix.sdk.common.cache.CommonUtils;
import jp.valdelix.sdk.common.cache.FileCacheManager;
import jp.valdelix.sdk.common.cache.Logger;
import jp.valdelix.sdk.common.http.HttpRequester;
import jp.valdelix.sdk.common.http.ResultListener;
import jp.valdelix.sdk.recommend.RecommendConstants;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * All state lives in static fields shared by every caller, and every method is static, so the
 * parse, download and display calls all work on the same lists.
 */
public final class AdManager2 {

    /**
     * Built once when the class is initialised, so AppInfo.getEnvironment() must already return
     * the right environment before this class is first touched. A later environment change does
     * not alter it. downloadVideoParts appends the player image paths to it.
     */
    public static final String  imageBaseUrl        = AppInfo.getEnvironment().getBaseUrl() + "/img/assets/";

    /**
     * Relative paths of the player back and download icons, plus the playback error text.
     * downloadVideoParts swaps all three to the English variants when the device language is not
     * Japanese, and that change lasts for the rest of the process.
     */
    public static String    backIconPath            = "media_player/back_ja.png";
    public static String    downloadIconPath        = "media_player/dl_ja.png";
    public static String    commErrorMessage        = "通信エラーが発生しました。\n\n\n電波が良いところでお試しください。";

    /**
     * Lifetime in seconds for the raw L-14 and L-15 responses kept in MemoryCache; 259200 is three
     * days (3 × 86400). parseAdListResponse replaces it with update_term_format_second when that
     * key is present. The L-15 cache uses whatever value is current when parseTemplateResponse
     * runs.
     */
    private static long                 cacheTermSeconds = 259200L;
    /**
     * Parsed ad entries from the L-14 list. drawAds, getAdByAppliId, the three download methods
     * and the lottery save and restore all read this same list.
     */
    private static List<AdInfo>         ads = new ArrayList<AdInfo>();
    /**
     * Rows that map an ad model and location to an ad type; findAdTypeByModel reads them.
     */
    private static List<AdModelInfo>    adModelSettings = new ArrayList<AdModelInfo>();
    /**
     * Per ad model display status. showAd treats a status of 0, or a model with no row, as nothing
     * to show.
     */
    private static List<AdStatusInfo>   bannerDisplayStatuses = new ArrayList<AdStatusInfo>();
    /**
     * Interstitial display limits from interstitial_spec_list.ad_display_spec, sorted with
     * AdSpecComparator in downloadAdResources.
     */
    private static List<AdDisplayLimit> interstitialSpecs = new ArrayList<AdDisplayLimit>();
    /**
     * Per ad type and location frequency records. restoreLotteryData writes frequency counts into
     * them and saveLotteryData persists them.
     */
    private static List<AdFrequency>    adLocationSpecs   = new ArrayList<AdFrequency>();
    /**
     * Ads picked by the most recent banner draw and the most recent type 3 draw. drawAds clears
     * and refills the matching list, and sendDisplayData reports from it, so a report reflects the
     * last draw of that type.
     */
    private static List<AdInfo>         drawnAdsType2 = new ArrayList<AdInfo>();
    private static List<AdInfo>         drawnAdsType3 = new ArrayList<AdInfo>();
    private static List<AdInfo>         adSnapshots = new ArrayList<AdInfo>();
    private static List<List<AdInfo>>   adSettingsList = new ArrayList<List<AdInfo>>();
    /**
     * Template entries from L-15. findTemplateFile chooses from them and downloadTemplates queues
     * their downloads.
     */
    private static List<FileInfo>       templateFiles = new ArrayList<FileInfo>();
    /**
     * Id made by the latest createLinkUrl call. showAd calls createLinkUrl once per drawn ad, so
     * after its loop this holds the id of the last ad, and generateTemplateHtml and
     * sendDisplayData use that value.
     */
    private static String               impressionId = null;
    /**
     * Changed only by setAdListLoaded and clearAll. restoreLotteryData does nothing while it is
     * true.
     */
    private static boolean              adListLoaded = false;
    /**
     * Guards that let each response be parsed once. A repeat call reports success with null and
     * leaves the lists untouched until clearAll or a failed L-15 parse clears the flag.
     */
    private static boolean              l14Parsed = false;
    private static boolean              l15Parsed = false;

    // ad_id from
    private static String           adIdFrom = "";
    // NS
    private static String           adNamespace = "";
    // self
    private static String           selfId = "";
    // country
    private static String           countryCode = "";
    // term
    private static String           updateTermSeconds = "";

    private static final AdManager2 instance;
    static {
        // Created eagerly in the static initializer; the private constructor stops any other
        // instance from being made.
        instance = new AdManager2();
    }

    private AdManager2() {
    }

    /**
     * Scans every row and keeps the ad type of the last row whose model and location both match,
     * so a later duplicate row wins. It returns 0 when no row matches, which showAd treats as no
     * ad. Example: rows (1,"top",2) and (1,"top",3) with model 1 and location "top" give 3.
     */
    private static int findAdTypeByModel(int inAdModel, String inAdLocation) {
        int ad_type_value = 0;
        for (int i = 0; i < adModelSettings.size(); i++) {
            AdModelInfo wAdModelInfo = adModelSettings.get(i);
            // A non-matching row leaves w_ad_type at -1, and the next line keeps the earlier
            // result in that case.
            int w_ad_type = -1;
            w_ad_type = wAdModelInfo.adModel == inAdModel && wAdModelInfo.adLocation.equals(inAdLocation) ? wAdModelInfo.adType : w_ad_type;
            ad_type_value = w_ad_type == -1 ? ad_type_value : w_ad_type;
        }
        return ad_type_value;
    }

    /**
     * Makes a fresh impression id, then builds a custom-scheme link. Its url value is the
     * start-app analysis code when the ad's package is installed and the click-register code
     * otherwise. The query parameters are encoded and appended directly after the encoded suburl
     * value, so they travel inside suburl rather than as separate parameters of the outer link.
     * Returns "" if UTF-8 encoding throws.
     */
    private static String createLinkUrl(AdInfo adInfo, int adModel, String adLocation, int displayNumber) {
        impressionId = UUID.randomUUID().toString();
        String destUrl = "";
        try {
            boolean isInstalled = false;
            String main_param = "";
            String sub_param = "";
            // The install check decides both which main code is used and the install_flg value
            // below, so both reflect the same moment.
            isInstalled = CommonUtils.isPackageInstalled(adInfo.defaultPackage);
            if (isInstalled) {
                main_param += AnalysisCode.RECOMMEND_L6_APP_START_APP.getUrl();
            } else {
                main_param += AnalysisCode.RECOMMEND_L5_APP_CLICK_REGIST.getUrl();
            }
            sub_param = AnalysisCode.ANALYSIS_AN3_CLICK_REGIST.getUrl();
            String param = "";
            // Values are appended unencoded here because the whole string is encoded once at the
            // end; its leading '&' becomes %26. displayNumber is the ad's 1-based position in the
            // draw.
            param = "&ad_id_from=" + adIdFrom;
            param += "&ad_id_to=" + adInfo.adId;
            param += "&is_sdk=" + 1;
            param += "&ad_type=" + adInfo.adType;
            param += "&ad_model=" + adModel;
            param += "&system=" + "ad";
            param += "&impression_id=" + impressionId;
            param += "&ad_location=" + adLocation;
            param += "&appli_id_to=" + adInfo.appliId;
            param += "&creative_id=" + adInfo.bannerFileName;
            param += "&display_number=" + displayNumber;
            param += "&incentive_type=" + adInfo.incentiveType;
            if (isInstalled) {
                param += "&install_flg=" + 1;
            } else {
                param += "&install_flg=" + 0;
            }
            // The main and sub codes are encoded separately and the parameter string is encoded on
            // its own, then concatenated with no separator after the sub code.
            destUrl = "valdelix://ext-app:80/send?url=" + URLEncoder.encode(main_param, "UTF-8") + "&suburl=" + URLEncoder.encode(sub_param, "UTF-8")
                    + URLEncoder.encode(param, "UTF-8");

            Logger.log("Create Link URL : " + destUrl);
            Logger.log("Create Link MAIN : " + main_param);
            Logger.log("Create Link SUB : " + sub_param);
            Logger.log("Create Link PARAM : " + param);
        } catch (UnsupportedEncodingException e) {
            Logger.log("########## Error : URL Encord Error. ##########");
            Logger.logException(e);
        }
        return destUrl;
    }

    /**
     * Collects every ad of the requested type that isAvailable(true) accepts, then draws from
     * them: one random ad for banners, and up to four distinct ads for type 3. The chosen ads are
     * also copied into drawnAdsType2 or drawnAdsType3 for sendDisplayData. Returns null for an
     * unaccepted type, when there are no candidates, or when the draw ends with fewer ads than
     * required.
     */
    private static List<AdInfo> drawAds(int adType) {
        List<AdInfo> returnAdInfoList = new ArrayList<AdInfo>();
        List<AdInfo> list = new ArrayList<AdInfo>();
        int setNum = 1;
        // Accepts BANNER, INTERSTITIAL and the literal types 3, 4 and 5. Any other value returns
        // null at once without touching the drawn lists.
        if (adType != RecommendType.BANNER.getValue() && adType != 3 && adType != 5 && adType != RecommendType.INTERSTITIAL.getValue() && adType != 4) {
            Logger.log("########## Error : Not Match ad_type ");
            returnAdInfoList = null;
        } else {
            for (int i = 0; i < ads.size(); i++) {
                if (ads.get(i).isAvailable(true) && ads.get(i).adType == adType) {
                    list.add(ads.get(i));
                }
            }
            if (list.size() <= 0) {
                Logger.log("########## Error : Not Match ad_type list num : ad_type = " + adType);
                Logger.log("########## Error : Not Match ad_type list num : num = " + list.size());
                returnAdInfoList = null;
            } else {
                // count tracks banner draw attempts. The check at the end compares it with 1000
                // for every branch.
                Random random = new Random();
                int count = 0;
                final int balloon_pickup_cnt = 4;
                if (adType == RecommendType.BANNER.getValue()) {
                    drawnAdsType2.clear();
                    // Every entry in list already has this ad type, so the first random pick
                    // matches and the loop ends on its first pass. The 1000 cap only bounds the
                    // loop.
                    while (true) {
                        int lottery = random.nextInt(list.size());
                        if (list.get(lottery).adType == adType) {
                            returnAdInfoList.add(list.get(lottery));
                            drawnAdsType2.add(list.get(lottery));
                            break;
                        }
                        count++;
                        if (count >= 1000) {
                            break;
                        }
                    }
                } else if (adType == 3) {
                    // Draw size is the smaller of the candidate count and 4. Six candidates give
                    // 4, and two candidates give 2.
                    setNum = list.size() < balloon_pickup_cnt ? list.size() : balloon_pickup_cnt;
                    drawnAdsType3.clear();
                    int loopCount = 0;
                    // Random picks, with any ad id already drawn rejected, until setNum distinct
                    // ads are held or 1000 picks have been made. Example: four candidates and
                    // picks at indexes 2, 0, 2, 3, 1 keep indexes 2, 0, 3 and 1 after five picks,
                    // and the repeated 2 is skipped.
                    while (true) {
                        int lottery = random.nextInt(list.size());
                        if (list.get(lottery).adType == adType) {
                            boolean exist = false;
                            for (int w = 0; w < returnAdInfoList.size(); w++) {
                                // Distinct ads are judged by adId alone, so two entries sharing an
                                // id count as one.
                                if (returnAdInfoList.get(w).adId == list.get(lottery).adId) {
                                    exist = true;
                                }
                            }
                            if (!exist) {
                                returnAdInfoList.add(list.get(lottery));
                                drawnAdsType3.add(list.get(lottery));
                            }
                            if (returnAdInfoList.size() >= setNum) {
                                break;
                            }
                        }
                        loopCount++;
                        if (loopCount >= 1000) {
                            break;
                        }
                    }
                    if (loopCount >= 1000) {
                        // too many duplicates: fall back to the first candidates in order
                        returnAdInfoList.clear();
                        drawnAdsType3.clear();
                        for (int x = 0; x < list.size(); x++) {
                            if (x < setNum) {
                                returnAdInfoList.add(list.get(x));
                                drawnAdsType3.add(list.get(x));
                            }
                        }
                    } else {
                        // On this path loopCount is below 1000, so copying it leaves the final
                        // check to the size test.
                        count = loopCount;
                    }
                } else {
                    // For the other accepted types nothing is drawn here. setNum becomes 4, the
                    // empty list fails the size check below, and null is returned.
                    setNum = 4;
                }
                // Rejects a draw holding fewer ads than setNum; for banners setNum stays 1.
                if (count >= 1000 || returnAdInfoList.size() < setNum) {
                    Logger.log("########## Error : Lottery Count Over ");
                    returnAdInfoList = null;
                }
            }
        }
        return returnAdInfoList;

    }

    /**
     * Matches by exact string equality on appliId. Returns null for a null or empty id or when
     * nothing matches.
     */
    public static AdInfo getAdByAppliId(String appliId) {
        AdInfo adInfo = null;
        if (!TextUtils.isEmpty(appliId)) {
            List<AdInfo> list = new ArrayList<AdInfo>();
            for (AdInfo ad : ads) {
                if (appliId.equals(ad.appliId)) {
                    list.add(ad);
                }
            }
            // the primary ad wins, otherwise the last match
            for (AdInfo ad : list) {
                adInfo = ad;
                if (ad.primaryFlag) {
                    break;
                }
            }
        }
        return adInfo;
    }

    /**
     * The only setter for adListLoaded; clearAll resets it to false.
     */
    public static void setAdListLoaded() {
        adListLoaded = true;
    }

    /**
     * Reports the ads of the last draw of the given type. It posts their ad ids to the L12
     * read-register endpoint and registers an impression with AnalyticsSdk, passing parallel lists
     * of app id, URL-encoded creative file name, incentive type and install flag. Banners report
     * bannerFileName and type 3 reports bannerIconFileName, both set by showAd before this call.
     * Other types are only logged.
     */
    private static void sendDisplayData(int adType, int adModel, String adLocation) {
        List<String> appliId = new ArrayList<String>();
        List<String> bannerFileName = new ArrayList<String>();
        List<String> incentive = new ArrayList<String>();
        List<String> installFlg = new ArrayList<String>();
        String wbanner_file = "";

        if (adType != RecommendType.BANNER.getValue() && adType != 3) {
            Logger.log("-- sendAdAreaDisplayData -- ad_type error : No macth type = " + adType);
        } else {
            EmptyResponseCallback callback = new EmptyResponseCallback();
            List<NameValuePair> params = new ArrayList<NameValuePair>();
            // ad_id_list[] is added once per drawn ad in draw order, so the ids and the four lists
            // line up by index.
            params.add(new BasicNameValuePair("ad_type", String.valueOf(adType)));

            JsonErrorLogger errorCallback = new JsonErrorLogger();
            if (adType == RecommendType.BANNER.getValue()) {
                for (int i = 0; i < drawnAdsType2.size(); i++) {
                    appliId.add(String.valueOf(drawnAdsType2.get(i).appliId));
                    try {
                        wbanner_file = URLEncoder.encode(drawnAdsType2.get(i).bannerFileName, "UTF-8");
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                    bannerFileName.add(wbanner_file);
                    incentive.add(drawnAdsType2.get(i).incentiveType);
                    // The install flag is read again here, so it reflects installation at report
                    // time.
                    installFlg.add((CommonUtils.isPackageInstalled(drawnAdsType2.get(i).defaultPackage) ? "1" : "0"));
                    params.add(new BasicNameValuePair("ad_id_list[]", String.valueOf(drawnAdsType2.get(i).adId)));
                }
            } else if (adType == 3) {
                for (int i = 0; i < drawnAdsType3.size(); i++) {
                    appliId.add(String.valueOf(drawnAdsType3.get(i).appliId));
                    try {
                        wbanner_file = URLEncoder.encode(drawnAdsType3.get(i).bannerIconFileName, "UTF-8");
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                    bannerFileName.add(wbanner_file);
                    incentive.add(drawnAdsType3.get(i).incentiveType);
                    installFlg.add((CommonUtils.isPackageInstalled(drawnAdsType3.get(i).defaultPackage) ? "1" : "0"));
                    params.add(new BasicNameValuePair("ad_id_list[]", String.valueOf(drawnAdsType3.get(i).adId)));
                }
            }
            // Both calls hand their results to callbacks, and nothing from them reaches showAd's
            // listener.
            HttpRequester.create(SdkType.SDK_RECOMMEND).post(AnalysisCode.RECOMMEND_L12_APP_READ_REGUSTREAD.getUrl(), params, errorCallback);
            // impressionId here is the value left by the last createLinkUrl call in showAd's loop,
            // which is also the one written into the template.
            AnalyticsSdk.registerAdImpression(SdkType.SDK_RECOMMEND, "ad", adType, impressionId, adModel, adLocation, appliId, bannerFileName, incentive, installFlg, callback);
        }
    }

    public static void showAd(int inAdModel, String inAdLocation, VerticalAlign vAlign, ResultListener resultListener) {
        int bannerDispStatus = 0;
        // Keeps the status of the last row for this model; with no row the status stays 0.
        for (int i = 0; i < bannerDisplayStatuses.size(); i++) {
            if (bannerDisplayStatuses.get(i).adModel == inAdModel) {
                AdStatusInfo wAdStatusInfo = bannerDisplayStatuses.get(i);
                bannerDispStatus = wAdStatusInfo.adModel == inAdModel ? wAdStatusInfo.status : -1;
            }
        }
        if (bannerDispStatus == 0) {
            Logger.log("########## Error : Not Match BannerDisplay Status. ad_model = " + inAdModel);
            resultListener.onSuccess("");
        } else {
            // Only runs for a model with a non-zero display status; a result of 0 means no
            // settings row for this model and location.
            int ad_type_value = findAdTypeByModel(inAdModel, inAdLocation);
            if (ad_type_value == 0) {
                Logger.log("########## Error : Not Match ad_type. ad_model = " + inAdModel);
                resultListener.onSuccess("");
            } else {
                List<AdInfo> adInfoList = drawAds(ad_type_value);
                if (adInfoList == null) {
                    Logger.log("########## Error : Not Match ad_type to list. ad_model = " + inAdModel);
                    resultListener.onSuccess("");
                } else {
                    // Returns "" when no cached template matches, and then there is no ad to show.
                    String fileName = findTemplateFile(ad_type_value);
                    if (fileName.isEmpty()) {
                        resultListener.onSuccess("");
                        return;
                    }
                    int j;
                    String jsString = "[";
                    int len = adInfoList.size();
                    for (j = 0; j < len; j++) {
                        if (j > 0)
                            jsString += ",";
                        AdInfo ai = adInfoList.get(j);
                        // Each display picks one URL at random from each candidate array and
                        // stores it on the shared AdInfo. The chosen values stay on the object
                        // until the next draw of the same ad.
                        ai.bannerIconUrl = AdInfo.pickRandom(ai.bannerIconUrls);
                        ai.bannerUrl = AdInfo.pickRandom(ai.bannerUrls);
                        ai.interstitialBannerUrl = AdInfo.pickRandom(ai.interstitialBannerUrls);
                        // Movie and poster share one index so the pair stays matched. The index
                        // range is the shorter of the two arrays: three movies and two posters
                        // give index 0 or 1.
                        if (ai.movieUrls != null && ai.posterUrlRects != null) {
                            int ulen = ai.movieUrls.length;
                            if (ulen > ai.posterUrlRects.length) {
                                ulen = ai.posterUrlRects.length;
                            }
                            int idx = new Random().nextInt(ulen);
                            ai.movieUrl = ai.movieUrls[idx];
                            ai.posterUrlRect = ai.posterUrlRects[idx];
                        }
                        ai.movieEndImgUrl = AdInfo.pickRandom(ai.movieEndImgUrls);
                        // The file name is the text after the last '/', so ".../img/b_01.png"
                        // gives "b_01.png". These names locate the downloaded copies under res/
                        // and are what sendDisplayData reports.
                        if (ai.bannerIconUrl != null) {
                            String[] parts = ai.bannerIconUrl.split("/");
                            ai.bannerIconFileName = parts[parts.length - 1];
                        }
                        if (ai.bannerUrl != null) {
                            String[] parts = ai.bannerUrl.split("/");
                            ai.bannerFileName = parts[parts.length - 1];
                        }
                        if (ai.interstitialBannerUrl != null) {
                            String[] parts = ai.interstitialBannerUrl.split("/");
                            ai.interstitialFileName = parts[parts.length - 1];
                        }
                        // Built after the file names are picked, so the link reports this draw's banner.
                        String targetUrl = createLinkUrl(ai, inAdModel, inAdLocation, j + 1);
                        // Banner and interstitial images point to the local copies under res/, the
                        // folder downloadAdResources saves them to. The icon is passed as its
                        // remote URL.
                        String bannerUrl = "file://" + FileCacheManager.getCacheDir() + "/res/" + ai.bannerFileName;
                        String intUrl = "file://" + FileCacheManager.getCacheDir() + "/res/" + ai.interstitialFileName;
                        StringBuilder jsB = new StringBuilder();
                        jsB.append("{");
                        jsB.append("\"pay\":").append(AdInfo.quote(ai.pay)).append(",");
                        jsB.append("\"banner_icon_url\":").append(AdInfo.quote(ai.bannerIconUrl)).append(",");
                        jsB.append("\"creative_id\":").append(AdInfo.quote(ai.posterUrlRect)).append(",");
                        jsB.append("\"read_flg\":").append(ai.readFlag).append(",");
                        jsB.append("\"default_package\":").append(AdInfo.quote(ai.defaultPackage)).append(",");
                        jsB.append("\"default_scheme\":").append(AdInfo.quote(ai.defaultScheme)).append(",");
                        jsB.append("\"ad_type\":").append(ai.adType).append(",");
                        jsB.append("\"poster_url_rect\":").append(AdInfo.quote(ai.posterUrlRect)).append(",");
                        jsB.append("\"primary_flg\":").append(ai.primaryFlag).append(",");
                        jsB.append("\"movie_url\":").append(AdInfo.quote(ai.movieUrl)).append(",");
                        jsB.append("\"indicator\":").append(AdInfo.quote(ai.indicator)).append(",");
                        jsB.append("\"genre\":").append(AdInfo.quote(ai.genre)).append(",");
                        jsB.append("\"target_url\":").append(AdInfo.quote(targetUrl)).append(",");
                        jsB.append("\"priority\":").append(ai.adFlag).append(",");
                        jsB.append("\"delete_flg\":").append(AdInfo.quote(ai.deleteFlag)).append(",");
                        jsB.append("\"incentive_type\":").append(AdInfo.quote(ai.incentiveType)).append(",");
                        jsB.append("\"popup_image_url\":").append(AdInfo.quote(ai.popupImageUrl)).append(",");
                        jsB.append("\"banner_url\":").append(AdInfo.quote(bannerUrl)).append(",");
                        jsB.append("\"last_update\":").append(AdInfo.quote(ai.lastUpdate)).append(",");
                        jsB.append("\"interstitial_banner_url\":").append(AdInfo.quote(intUrl)).append(",");
                        jsB.append("\"entry_date\":").append(AdInfo.quote(ai.entryDate)).append(",");
                        jsB.append("\"category_id\":").append(AdInfo.quote(ai.categoryId)).append(",");
                        jsB.append("\"appli_id\":").append(AdInfo.quote(ai.appliId)).append(",");
                        jsB.append("\"ad_id\":").append(ai.adId).append(",");
                        jsB.append("\"category_id\":").append(AdInfo.quote(ai.categoryId)).append(",");
                        // The install flag is checked again while building and written as the
                        // string "1" or "0".
                        jsB.append("\"install_flg\":")
                                .append(AdInfo.quote(CommonUtils.isPackageInstalled(ai.defaultPackage) ? "1" : "0"))
                                .append(",");
                        jsB.append("\"country_code\":").append(AdInfo.quote(ai.countryCode)).append(",");
                        jsB.append("\"launch_class\":").append(AdInfo.quote(ai.launchClass)).append(",");
                        jsB.append("\"movie_end_img_url\":").append(AdInfo.quote(ai.movieEndImgUrl)).append(",");
                        jsB.append("\"save_target_url\":").append(AdInfo.quote(ai.saveTargetUrl)).append(",");
                        jsB.append("\"carrier\":").append(AdInfo.quote(ai.carrier)).append(",");
                        jsB.append("\"title\":").append(AdInfo.quote(ai.title)).append(",");
                        jsB.append("\"short_title\":").append(AdInfo.quote(ai.shortTitle)).append(",");
                        jsB.append("\"description\":").append(AdInfo.quote(ai.description)).append(",");
                        jsB.append("\"introduction\":").append(AdInfo.quote(ai.introduction)).append(",");
                        // Display management fields are nested under external_ad_disp_mng. Numbers
                        // and booleans are written unquoted, and text fields go through
                        // AdInfo.quote.
                        jsB.append("\"external_ad_disp_mng\":{");
                        jsB.append("\"sort_no\":").append(ai.sortNo).append(",");
                        jsB.append("\"special_frame_flg\":").append(ai.specialFrameFlag).append(",");
                        jsB.append("\"start_date\":").append(AdInfo.quote(ai.startDate)).append(",");
                        jsB.append("\"end_date\":").append(AdInfo.quote(ai.endDate)).append(",");
                        jsB.append("\"indicator_start_date\":").append(AdInfo.quote(ai.indicatorStartDate)).append(",");
                        jsB.append("\"indicator_end_date\":").append(AdInfo.quote(ai.indicatorEndDate)).append(",");
                        jsB.append("\"indicator_status\":").append(ai.indicatorStatus).append(",");
                        jsB.append("\"ad_content_kind\":").append(ai.adContentKind);
                        jsB.append("}").append("}");
                        jsString += jsB.toString();
                    }
                    // The template is rewritten on every call. The listener gets the "_"-prefixed
                    // copy that generateTemplateHtml writes, not the downloaded original.
                    jsString += "]";
                    generateTemplateHtml(fileName, jsString, vAlign, inAdModel, inAdLocation);
                    String fullPath = "file://" + FileCacheManager.getCacheDir() + "/_" + fileName;
                    resultListener.onSuccess(fullPath);

                    // Runs after the listener, while drawnAdsType2 or drawnAdsType3 still hold
                    // this call's draw.
                    sendDisplayData(ad_type_value, inAdModel, inAdLocation);
                    saveLotteryData();
                }
            }
        }
    }

    /**
     * Reads the downloaded template at cacheDir/fileName, fills the [[...]] placeholders, and
     * writes the result to cacheDir/_fileName, removing any older copy first. It does nothing
     * unless the file exists and its path ends with "html". Read and write errors are logged and
     * not passed on.
     */
    private static void generateTemplateHtml(String fileName, String jsString, VerticalAlign vAlign, int inAdModel, String inAdLocation) {
        String cache_file_path = FileCacheManager.getCacheDir() + "/" + fileName;
        File file = new File(cache_file_path);
        if (file.exists() && cache_file_path.endsWith("html")) {
            try {
                FileInputStream fis = new FileInputStream(file);
                InputStreamReader sr = new InputStreamReader(fis);
                BufferedReader br = new BufferedReader(sr);
                StringBuilder sb_replace_html = new StringBuilder();
                String gyo = "";
                while ((gyo = br.readLine()) != null) {
                    // Lines are rejoined with CRLF whatever the original line endings were.
                    sb_replace_html.append(gyo).append("\r\n");
                }

                br.close();
                fis.close();
                String fpath = FileCacheManager.getCacheDir();
                String replace_html = sb_replace_html.toString();
                // These are regex replacements. A '\' or '$' in any replacement value other than
                // the ad JSON is interpreted by the regex engine rather than inserted literally.
                replace_html = replace_html.replaceAll("\\[\\[SDK_PATH\\]\\]", "file://" + fpath);
                replace_html = replace_html.replaceAll("\\[\\[BASE_URL\\]\\]", AppInfo.getEnvironment().getBaseUrl());
                // Line breaks in the ad JSON become a backslash followed by n, so the JSON stays
                // on one line where it is inserted. Example: "a\r\nb" first becomes "a\nb" and
                // then the text a\nb with a literal backslash. quoteReplacement keeps any '\' or
                // '$' in the JSON literal.
                if (jsString != null) {
                    jsString = jsString.replaceAll("\r\n", "\n");
                    jsString = jsString.replaceAll("[\n\r]", "\\\\n");
                    replace_html = replace_html.replaceAll("\\[\\[SDK_APPS\\]\\]", Matcher.quoteReplacement(jsString));
                }
                // A null alignment falls back to MIDDLE.
                if (vAlign != null)
                    replace_html = replace_html.replaceAll("\\[\\[VARTICAL_ALIGN\\]\\]", String.valueOf(vAlign.getValue()));
                else
                    replace_html = replace_html.replaceAll("\\[\\[VARTICAL_ALIGN\\]\\]", String.valueOf(VerticalAlign.MIDDLE.getValue()));

                // Any environment other than RELEASE, DEVELOP or STAGING is written as "sandbox".
                String envName = "sandbox";
                if (AppInfo.getEnvironment() == RunEnvironment.RELEASE)
                    envName = "release";
                if (AppInfo.getEnvironment() == RunEnvironment.DEVELOP)
                    envName = "develop";
                if (AppInfo.getEnvironment() == RunEnvironment.STAGING)
                    envName = "staging";
                replace_html = replace_html.replaceAll("\\[\\[APPLILINK_ENV\\]\\]", envName);
                replace_html = replace_html.replaceAll("\\[\\[COUNTRY_CODE\\]\\]", countryCode);
                // These values come from the L-14 response and from the latest link, so the L-14
                // data must be parsed and showAd's loop must have run first.
                replace_html = replace_html.replaceAll("\\[\\[IMPRESSION_ID\\]\\]", impressionId);
                replace_html = replace_html.replaceAll("\\[\\[NS\\]\\]", adNamespace);
                replace_html = replace_html.replaceAll("\\[\\[AD_MODEL\\]\\]", String.valueOf(inAdModel));
                replace_html = replace_html.replaceAll("\\[\\[AD_LOCATION\\]\\]", inAdLocation);
                replace_html = replace_html.replaceAll("\\[\\[SELF\\]\\]", selfId);

                try {
                    String cache_replace_file_path = FileCacheManager.getCacheDir() + "/_" + fileName;
                    File saveFile = new File(cache_replace_file_path);
                    if (saveFile.exists()) {
                        saveFile.delete();
                    }

                    FileOutputStream fos = new FileOutputStream(cache_replace_file_path);
                    // OutputStreamWriter, like the InputStreamReader above, uses the platform
                    // default charset.
                    OutputStreamWriter sw = new OutputStreamWriter(fos);
                    sw.write(replace_html);
                    sw.flush();
                    sw.close();
                    FileCacheManager.isAvailable();

                    Logger.log("Template size : " + String.valueOf(replace_html.length()));
                    Logger.log("Template Replace ok : " + cache_replace_file_path);
                } catch (FileNotFoundException e) {
                    Logger.log("########## Replace Write Error : File Not Found. ##########");
                    Logger.logException(e);
                } catch (IOException e) {
                    Logger.log("########## Replace Write Error : File IO Error. ##########");
                    Logger.logException(e);
                }
            } catch (FileNotFoundException e) {
                Logger.log("########## Replace Error : File Not Found. ##########");
                Logger.logException(e);
            } catch (IOException e) {
                Logger.log("########## Replace Error : File IO Error. ##########");
                Logger.logException(e);
            }
        }
    }

    /**
     * Queues one file download. Only a FileInfo with status NOT_DOWNLOAD goes ahead, and its
     * status becomes NOW_DOWNLOAD before the background load starts, so a second call for the same
     * FileInfo returns early. FileCacheManager is initialised first, and the call is skipped if no
     * instance is available.
     */
    private static void downloadFile(FileInfo fileInfo) {
        FileCacheManager.initialize();
        final FileCacheManager cm = FileCacheManager.getInstance();
        if (cm == null) {
            Logger.log("########## StorageFileManager not Initialize. ##########");
            return;
        }

        if (fileInfo.downloadStatus != DownloadStatus.NOT_DOWNLOAD) {
            Logger.log("########## getTemplateFile Status" + fileInfo.downloadStatus.code + " . ##########");
            return;
        }
        fileInfo.downloadStatus = DownloadStatus.NOW_DOWNLOAD;
        FileCacheManager.loadInBackground(fileInfo.url, fileInfo.path, new FileDownloadHandler(fileInfo));
    }

    /**
     * Parses the L-14 ad list. It reads the ad id, namespace, self id, country code and cache
     * term, caches the raw response, and fills the ads, model settings, interstitial and location
     * specs and display statuses. It then queues banner and interstitial image downloads and
     * reports the JSON. l14Parsed is set before parsing, so a repeat call reports success with
     * null. On JSONException, clearAll empties everything and resets the flag so a later call can
     * parse again.
     */
    public static void parseAdListResponse(JSONObject jsonObject, final ResultListener resultListener) {
        if (jsonObject == null) {
            Logger.log("########## Error : parase L-14 jsonObject is null. ##########");
            resultListener.onError(new AdError(ErrorCode.VALDELIX_ADNATIVE_JSON_ERROR));
        } else {
            if (l14Parsed) {
                Logger.log("########## parase L-14 jsonObject is parsed. ##########");
                resultListener.onSuccess(null);
                return;
            }
            l14Parsed = true;
            try {
                Logger.log("########## parase L-14 jsonObject start. ##########");

                // ad_id
                if (jsonObject.has("ad_id")) {
                    adIdFrom = jsonObject.getString("ad_id");
                }
                // NS
                if (jsonObject.has("NS")) {
                    adNamespace = jsonObject.getString("NS");
                }
                // self
                if (jsonObject.has("self")) {
                    selfId = jsonObject.getString("self");
                }
                // country
                if (jsonObject.has("country_code")) {
                    countryCode = jsonObject.getString("country_code");
                }
                // term
                if (jsonObject.has("update_term_format_second")) {
                    updateTermSeconds = jsonObject.getString("update_term_format_second");
                }

                Logger.log("########## parase L-14 update_term_format_second: " + updateTermSeconds);

                // A non-empty term replaces both cacheTermSeconds and the file cache expiry;
                // Long.valueOf reads decimal text such as "86400" as 86400 seconds.
                if (!TextUtils.isEmpty(updateTermSeconds)) {
                    Logger.log("########## CACHE TERM IN SECOND: " + updateTermSeconds);
                    long term = Long.valueOf(updateTermSeconds).longValue();
                    cacheTermSeconds = term;
                    FileCacheManager.setExpirySeconds(term);
                }

                // Cached before the lists are parsed, using the term just read.
                MemoryCache.put("responseaddata_L14", jsonObject, cacheTermSeconds);

                // org.json's getJSONArray and getJSONObject throw JSONException when the key is
                // missing or of another type. A missing section therefore ends up in the catch
                // below and in clearAll.
                JSONArray jsonArray = jsonObject.getJSONArray("list");
                if (jsonArray != null) {
                    Logger.log("--------------------- list jsonObject ---------------------");
                    for (int wi = 0; wi < jsonArray.length(); wi++) {
                        AdInfo wAdInfo = new AdInfo();
                        // Entries whose parseJson returns false are skipped. The lists are
                        // appended to, so they hold one copy of each entry only because the
                        // l14Parsed guard blocks a second parse.
                        if (wAdInfo.parseJson(jsonArray.getJSONObject(wi))) {
                            ads.add(wAdInfo);
                        }
                    }
                } else {
                    Logger.log("########## Error : parase L-14 jsonObject no list error. ##########");
                    resultListener.onError(new AdError(ErrorCode.VALDELIX_ADNATIVE_JSON_ERROR));
                    return;
                }
                jsonArray = jsonObject.getJSONArray("ad_model_setting_list");
                if (jsonArray != null) {
                    Logger.log("--------------------- admodel jsonObject ---------------------");
                    for (int wi = 0; wi < jsonArray.length(); wi++) {
                        AdModelInfo wAdModelInfo = new AdModelInfo();
                        if (wAdModelInfo.parseJson(jsonArray.getJSONObject(wi))) {
                            adModelSettings.add(wAdModelInfo);
                        }
                    }
                } else {
                    Logger.log("########## Error : parase L-14 jsonObject no ad_model_setting_list error. ##########");
                    resultListener.onError(new AdError(ErrorCode.VALDELIX_ADNATIVE_JSON_ERROR));
                    return;
                }
                JSONObject innerJsonObject = jsonObject.getJSONObject("interstitial_spec_list");
                if (innerJsonObject != null) {
                    Logger.log("--------------------- spec jsonObject ---------------------");
                    jsonArray = innerJsonObject.getJSONArray("ad_display_spec");
                    if (jsonArray != null) {
                        for (int wi = 0; wi < jsonArray.length(); wi++) {
                            AdDisplayLimit wAdDisplayLimit = new AdDisplayLimit();
                            if (wAdDisplayLimit.parseJson(jsonArray.getJSONObject(wi))) {
                                interstitialSpecs.add(wAdDisplayLimit);
                            }
                        }
                        Logger.log("--------------------- location spec jsonObject ---------------------");
                        jsonArray = innerJsonObject.getJSONArray("ad_location_display_spec");
                        if (jsonArray != null) {
                            for (int wi = 0; wi < jsonArray.length(); wi++) {
                                AdFrequency w_AdFrequency = new AdFrequency();
                                if (w_AdFrequency.parseJson(jsonArray.getJSONObject(wi))) {
                                    adLocationSpecs.add(w_AdFrequency);
                                }
                            }
                        } else {
                            Logger.log("########## Error : parase L-14 jsonObject no ad_location_display_spec error. ##########");
                            resultListener.onError(new AdError(ErrorCode.VALDELIX_ADNATIVE_JSON_ERROR));
                            return;
                        }
                    } else {
                        Logger.log("########## Error : parase L-14 jsonObject no interstitial_spec_list error. ##########");
                        resultListener.onError(new AdError(ErrorCode.VALDELIX_ADNATIVE_JSON_ERROR));
                        return;
                    }
                } else {
                    Logger.log("########## Error : parase L-14 jsonObject no interstitial_spec_list error. ##########");
                    resultListener.onError(new AdError(ErrorCode.VALDELIX_ADNATIVE_JSON_ERROR));
                    return;
                }
                jsonArray = jsonObject.getJSONArray("banner_display_status_list");
                if (jsonArray != null) {
                    Logger.log("--------------------- banner jsonObject ---------------------");
                    for (int wi = 0; wi < jsonArray.length(); wi++) {
                        AdStatusInfo wAdStatusInfo = new AdStatusInfo();
                        if (wAdStatusInfo.parseJson(jsonArray.getJSONObject(wi))) {
                            bannerDisplayStatuses.add(wAdStatusInfo);
                        }
                    }
                } else {
                    Logger.log("########## Error : parase L-14 jsonObject no banner_display_status_list error. ##########");
                    resultListener.onError(new AdError(ErrorCode.VALDELIX_ADNATIVE_JSON_ERROR));
                    return;
                }
                Logger.log("########## parase L-14 jsonObject end. ##########");
                // download banner images
                downloadAdResources();
                resultListener.onSuccess(jsonObject);
            } catch (JSONException e) {
                Logger.log("########## Error : parase L-14 jsonObject error. ##########");
                Logger.logException(e);
                clearAll();
                resultListener.onError(e);
            }
        }
    }

    /**
     * Returns the first template entry, in list order, whose name ends with "html", contains the
     * ad type number as text, and whose file exists in the cache. Once a name is found its length
     * exceeds 1, so later entries no longer change it. Returns "" when nothing matches. Example:
     * type 3 builds the pattern ".*3.*", which "tpl_3.html" matches.
     */
    private static String findTemplateFile(int ad_type_value) {
        String return_fileName = "";
        for (int wi = 0; wi < templateFiles.size(); wi++) {
            if (return_fileName.length() <= 1) {
                String fileName = templateFiles.get(wi).fileName;
                File content_file = new File(FileCacheManager.getCacheDir() + "/" + fileName);
                return_fileName = fileName != null && content_file.exists() && fileName.endsWith("html") && fileName.matches(".*" + String.valueOf(ad_type_value) + ".*") ? fileName
                        : return_fileName;
                Logger.log("template file : " + FileCacheManager.getCacheDir() + "/" + fileName);
            }
        }
        if (return_fileName.length() <= 1) {
            Logger.log("########## Error : Not Open Templeate File  ad_type = " + ad_type_value);
        }
        return return_fileName;
    }

    /**
     * Parses the L-15 template list once, caching the raw response before parsing. On
     * JSONException only l15Parsed is reset so the call can be retried; entries added before the
     * error stay in templateFiles.
     */
    public static void parseTemplateResponse(JSONObject jsonObject, final ResultListener resultListener) {
        Logger.log("########## parase L-15 jsonObject start. ##########");
        if (jsonObject == null) {
            Logger.log("########## Error : parase L-15 jsonObject is null. ##########");
            resultListener.onError(new AdError(ErrorCode.VALDELIX_ADNATIVE_JSON_ERROR));
        } else {
            if (l15Parsed) {
                Logger.log("########## parase L-15 jsonObject is parsed. ##########");
                resultListener.onSuccess(null);
                return;
            }
            l15Parsed = true;
            MemoryCache.put("templatedata_L15", jsonObject, cacheTermSeconds);
            try {
                // toString(4) pretty-prints with a four-space indent and can itself throw
                // JSONException.
                Logger.log("########## L-15 json : " + jsonObject.toString(4));
                JSONArray jsonArray = jsonObject.getJSONArray("list");
                for (int wi = 0; wi < jsonArray.length(); wi++) {
                    FileInfo wFileInfo = new FileInfo();
                    if (wFileInfo.parseJson(jsonArray.getJSONObject(wi))) {
                        templateFiles.add(wFileInfo);
                    }
                }
                Logger.log("########## parase L-15 jsonObject end. ##########");
                resultListener.onSuccess(jsonObject);
            } catch (JSONException e) {
                Logger.log("########## Error : parase L-15 jsonObject error. ##########");
                Logger.logException(e);
                resultListener.onError(e);
                l15Parsed = false;
            }
        }
    }

    public static boolean isAdListLoaded() {
        return adListLoaded;
    }

    /**
     * Deletes the contents of a folder depth first. Each subfolder is emptied by the recursive
     * call before its own delete, because File.delete removes only empty folders. The folder
     * itself is kept. Returns false when listFiles gives null (a missing path or not a folder),
     * otherwise true even if some deletes fail.
     */
    private static boolean deleteDirectory(String directory) {
        boolean listed = false;
        File wTempFile[] = null;

        File curDir = new File(directory);
        wTempFile = curDir.listFiles();

        if (wTempFile != null) {
            for (int wi = 0; wi < wTempFile.length; wi++) {
                if (wTempFile[wi].isDirectory()) {
                    deleteDirectory(wTempFile[wi].getPath());
                    wTempFile[wi].delete();
                } else if (wTempFile[wi].isFile()) {
                    wTempFile[wi].delete();
                }
                Logger.log("delfile : " + wTempFile[wi].getPath());
            }
            listed = true;
        } else {
            Logger.log("########## error: not exist folder. ##########");
            Logger.log("folder path : " + directory);
            listed = false;
        }
        return listed;
    }

    /**
     * Empties the parsed lists, deletes everything under the cache root, and resets the loaded and
     * both parsed flags so both responses can be parsed again. parseAdListResponse calls it on a
     * JSON error.
     */
    public static void clearAll() {
        ads.clear();
        adModelSettings.clear();
        interstitialSpecs.clear();
        bannerDisplayStatuses.clear();
        templateFiles.clear();
        adLocationSpecs.clear();
        deleteDirectory(FileCacheManager.getCacheRoot());

        adListLoaded = false;
        l14Parsed = false;
        l15Parsed = false;
    }

    /**
     * Removes both raw responses under the same keys the parse methods store them with.
     */
    public static void removeCachedResponses() {
        MemoryCache.removeResponse("responseaddata_L14");
        MemoryCache.removeResponse("templatedata_L15");
    }

    /**
     * Queues every L-15 template. parseTemplateResponse must fill templateFiles first, otherwise
     * this only logs. downloadFile's status check stops a repeat call from downloading a template
     * twice.
     */
    public static void downloadTemplates() {
        if (templateFiles.size() <= 0) {
            Logger.log("########## no parase L-15 data. ##########");
        } else {
            for (FileInfo fileInfo : templateFiles)
                downloadFile(fileInfo);
        }
    }

    /**
     * Restores today's display counts into ads, matched by ad_id and appli_id, and frequency
     * counts into adLocationSpecs, matched by ad_type and ad_location, from the JSON that
     * saveLotteryData stored. It only writes into entries that already exist, so both lists must
     * be parsed before it runs. Data from another date is removed from preferences instead.
     * Nothing happens while adListLoaded is true or when at most one character is stored.
     */
    public static void restoreLotteryData() {
        DataStore sp = new DataStore();
        sp.setPreferences(CommonUtils.getPreferences(RecommendConstants.sdkType));
        String saveData = sp.getString("lotteryaddatakey");

        if (saveData != null && saveData.length() > 1 && !adListLoaded) {
            Logger.log("########## Load Lottery Data : " + saveData);
            JSONObject json = null;
            try {
                json = new JSONObject(saveData);
            } catch (JSONException e) {
                Logger.logException(e);
            }
            if (json != null) {
                try {
                    if (json.has("date") && json.getString("date").equals(CommonUtils.getCurrentDate())) {
                        Logger.log("########## Load Lottery Data : " + json.toString(4));
                        JSONArray jsonArray = json.getJSONArray("ad_display_data");
                        for (int wi = 0; wi < jsonArray.length(); wi++) {
                            // The keys, "diplay_cnt" included, match those written by
                            // saveLotteryData. optInt gives 0 for a missing number, while
                            // getString throws for a missing appli_id and ends the restore.
                            int ad_id = jsonArray.getJSONObject(wi).optInt("ad_id");
                            String appli_id = jsonArray.getJSONObject(wi).getString("appli_id");
                            int diplay_cnt = jsonArray.getJSONObject(wi).optInt("diplay_cnt");
                            for (int wai = 0; wai < ads.size(); wai++) {
                                if (ads.get(wai).adId == ad_id && appli_id.equals(String.valueOf(ads.get(wai).appliId))) {
                                    ads.get(wai).displayCount = diplay_cnt;
                                }
                            }
                        }
                        if (json.has("ad_location_data")) {
                            jsonArray = json.getJSONArray("ad_location_data");
                            if (jsonArray != null) {
                                for (int wi = 0; wi < jsonArray.length(); wi++) {
                                    int ad_type_value = jsonArray.getJSONObject(wi).optInt("ad_type");
                                    String ad_location = jsonArray.getJSONObject(wi).getString("ad_location");
                                    int frequency_cnt = jsonArray.getJSONObject(wi).optInt("frequency_cnt");
                                    for (int wai = 0; wai < adLocationSpecs.size(); wai++) {
                                        if (adLocationSpecs.get(wai).adType == ad_type_value && ad_location.equals(adLocationSpecs.get(wai).adLocation)) {
                                            adLocationSpecs.get(wai).frequencyCount = frequency_cnt;
                                        }
                                    }
                                }
                            }
                        }
                    } else {
                        Logger.log("########## Clear Lottery Data : " + json.toString(4));
                        sp = new DataStore();
                        sp.setPreferences(CommonUtils.getPreferences(RecommendConstants.sdkType));
                        sp.remove("lotteryaddatakey");
                    }
                } catch (JSONException e) {
                    Logger.logException(e);
                }
            } else {
                Logger.log("########## Clear Lottery Data : null ");
            }
        }
    }

    /**
     * Queues each ad's posterUrlRect into res/ under the text after its last '/'; ads with an
     * empty or null poster are skipped. Any exception is logged and ends the loop.
     */
    public static void downloadVideoPosters() {
        try {
            Logger.log("########## getVideoPosterImages start. ##########");
            for (AdInfo ai : ads) {
                if (!TextUtils.isEmpty(ai.posterUrlRect)) {
                    String fileName = ai.posterUrlRect.substring(ai.posterUrlRect.lastIndexOf("/") + 1);
                    downloadFile(new FileInfo("res/" + fileName, fileName, ai.posterUrlRect));
                }
            }
            Logger.log("########## getVideoPosterImages end. ##########");
        } catch (Exception e) {
            Logger.log("########## Error : getVideoPosterImages error. ##########");
            Logger.logException(e);
        }
    }

    /**
     * Chooses Japanese or English icons by device language, then queues the six player images from
     * imageBaseUrl plus each path, saving each under that same relative path. Readers of
     * backIconPath, downloadIconPath or commErrorMessage see the English values only after this
     * has run.
     */
    public static void downloadVideoParts() {
        try {
            Logger.log("########## getVideoParts start. ##########");
            Locale l = AppInfo.getContext().getResources().getConfiguration().locale;
            String currentLocale = l.getLanguage();
            if (!"ja".equals(currentLocale)) {
                backIconPath = "media_player/back_en.png";
                downloadIconPath = "media_player/dl_en.png";
                commErrorMessage = "An error occurred\n\n\nduring video playback.";
            }
            String part_ids[] = { backIconPath, downloadIconPath, "media_player/play.png", "media_player/stop.png",
                    "media_player/sound_off.png", "media_player/sound_on.png" };
            for (int i = 0; i < part_ids.length; i++) {
                downloadFile(new FileInfo(part_ids[i], part_ids[i].substring(part_ids[i].lastIndexOf("/") + 1), imageBaseUrl + part_ids[i]));
            }
            Logger.log("########## getVideoParts end. ##########");
        } catch (Exception e) {
            Logger.log("########## Error : getVideoParts error. ##########");
            Logger.logException(e);
        }
    }

    /**
     * Collects the movie URL of each type 5 ad that isAvailable(true) accepts, drops duplicates
     * with a HashSet, and queues each into movie/ under its last path segment: ".../m/a.mp4" is
     * saved as movie/a.mp4. With no URLs it logs and returns.
     */
    public static void downloadMovies() {
        HashSet<String> movieUrls = new HashSet<String>();

        for (int wi = 0; wi < ads.size(); wi++) {
            if (ads.get(wi).isAvailable(true) && ads.get(wi).adType == 5) {
                String url = ads.get(wi).getMovieUrl();
                if (url != null)
                    movieUrls.add(url);
            }
        }
        if (movieUrls.size() <= 0) {
            Logger.log("########## Error : Not Match ad_type list num : num = " + movieUrls.size());
            movieUrls = null;
        }

        try {
            if (movieUrls == null) {
                Logger.log("########## Error : movieUrls is null. ##########");
                return;
            }
            for (String url : movieUrls) {
                downloadFile(new FileInfo("movie/" + url.substring(url.lastIndexOf("/") + 1), url.substring(url.lastIndexOf("/") + 1), url));
            }
        } catch (Exception e) {
            Logger.log("########## Error : getMovieData error. ##########");
            Logger.logException(e);
        }
    }

    /**
     * Queues image files for banner and interstitial ads that isAvailable(false) accepts, each URL
     * once even when several ads share it; other ad types are skipped. Names come from the
     * parallel file name arrays, so each names array must be at least as long as its urls array.
     * It calls FileCacheManager directly, without downloadFile's status tracking.
     */
    private static void downloadAdResources() {
        String urls[] = null;
        String names[] = null;
        // With one entry or none there is nothing to sort.
        if (interstitialSpecs.size() > 1) {
            Collections.sort(interstitialSpecs, new AdSpecComparator());
        }

        List<String> bannerUrl = new ArrayList<String>();
        List<String> bannerFileName = new ArrayList<String>();
        for (int wi = 0; wi < ads.size(); wi++) {
            if (ads.get(wi).adType == RecommendType.BANNER.getValue()) {
                if (ads.get(wi).bannerUrls != null) {
                    urls = ads.get(wi).bannerUrls.clone();
                    names = ads.get(wi).bannerFileNames.clone();
                } else {
                    urls = null;
                    names = null;
                }
            } else if (ads.get(wi).adType == RecommendType.INTERSTITIAL.getValue()) {
                if (ads.get(wi).interstitialBannerUrls != null) {
                    urls = ads.get(wi).interstitialBannerUrls.clone();
                    names = ads.get(wi).interstitialFileNames.clone();
                } else {
                    urls = null;
                    names = null;
                }
            } else {
                continue;
            }
            // Uses isAvailable(false), unlike drawAds and downloadMovies, which pass true.
            if (ads.get(wi).isAvailable(false)) {
                if (urls != null) {
                    for (int ui = 0; ui < urls.length; ui++) {
                        boolean isExist = false;
                        // Linear check against the URLs already queued. The first ad to name a URL
                        // sets the file name it is saved under.
                        for (int ei = 0; ei < bannerUrl.size(); ei++) {
                            if (bannerUrl.get(ei).equals(urls[ui])) {
                                isExist = true;
                                break;
                            }
                        }
                        if (!isExist) {
                            bannerUrl.add(urls[ui]);
                            bannerFileName.add(names[ui]);
                        }
                    }
                }
            }
        }
        for (int wi = 0; wi < bannerUrl.size(); wi++) {
            FileCacheManager.loadInBackground(bannerUrl.get(wi), "res/" + bannerFileName.get(wi), new ImageDownloadCallback());
        }
    }

    /**
     * Writes each ad's display count and each location's frequency count, with today's date, as a
     * JSON string under "lotteryaddatakey"; restoreLotteryData reads it back only on the same
     * date. Example:
     * {"ad_display_data":[{"ad_id":7,"appli_id":"a1","diplay_cnt":2}],"ad_location_data":[],"date":"..."}.
     */
    private static void saveLotteryData() {
        String saveData = "{";
        saveData += "\"ad_display_data\":[";
        for (int wi = 0; wi < ads.size(); wi++) {
            if (wi > 0)
                saveData += ",";
            saveData += "{";
            saveData += "\"ad_id\":" + ads.get(wi).adId + ",";
            saveData += "\"appli_id\":\"" + ads.get(wi).appliId + "\",";
            saveData += "\"diplay_cnt\":" + ads.get(wi).displayCount;
            saveData += "}";
        }
        saveData += "],";
        saveData += "\"ad_location_data\":[";
        for (int wi = 0; wi < adLocationSpecs.size(); wi++) {
            if (wi > 0)
                saveData += ",";
            saveData += "{";
            saveData += "\"ad_location\":\"" + adLocationSpecs.get(wi).adLocation + "\",";
            saveData += "\"ad_type\":" + adLocationSpecs.get(wi).adType + ",";
            saveData += "\"frequency_cnt\":" + adLocationSpecs.get(wi).frequencyCount;
            saveData += "}";
        }
        saveData += "],";
        saveData += "\"date\":\"" + CommonUtils.getCurrentDate() + "\"";
        saveData += "}";

        Logger.log("########## Save Lottery Data : " + saveData);

        // A new DataStore is bound to the same preferences restoreLotteryData reads, so the saved
        // string replaces the earlier one.
        DataStore sp = new DataStore();
        sp.setPreferences(CommonUtils.getPreferences(RecommendConstants.sdkType));
        sp.put("lotteryaddatakey", saveData);
    }
}
