/*
 * Builds the query parameters sent with requests. One method collects device, OS, SDK, app and
 * locale values as name/value pairs, optionally URL-encoded. The other appends pairs plus the
 * fixed cr and format entries to a URL string.
 */
package jp.valdelix.sdk.common.http;

import android.os.Build;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import jp.valdelix.sdk.common.AppInfo;
import jp.valdelix.sdk.common.cache.Logger;

import org.apache.http.message.BasicNameValuePair;

public final class RequestParams {

	/**
	 * The result always starts with ua_appli_id, followed by device, OS, SDK, app version,
	 * language and region.
	 */
	public static List buildCommonParams(boolean encode) {
		String sdk = AppInfo.getSdkName();
		String sdkVersion = AppInfo.getSdkVersion();
		String appli_id = AppInfo.getAppliId();
		String appVersion = AppInfo.getAppVersion();

		List commonParams = new ArrayList();
		try {
			commonParams.add(new BasicNameValuePair("ua_appli_id",
					appli_id));
			// Only device, OS, SDK and app version are encoded. For example a model "Pixel 7"
			// becomes "Pixel+7", since URLEncoder encodes a space as a plus sign. App id, language
			// and region are never encoded.
			if (encode) {
				commonParams.add(new BasicNameValuePair("ua_device",
						URLEncoder.encode(Build.MODEL, "UTF-8")));
				commonParams.add(new BasicNameValuePair("ua_os",
						URLEncoder.encode("Android " + Build.VERSION.RELEASE,
								"UTF-8")));
				commonParams.add(new BasicNameValuePair("ua_sdk", URLEncoder
						.encode(sdk + sdkVersion, "UTF-8")));
				commonParams.add(new BasicNameValuePair("ua_appli_ver",
						URLEncoder.encode(appVersion, "UTF-8")));
			} else {
				commonParams.add(new BasicNameValuePair("ua_device", Build.MODEL));
				commonParams.add(new BasicNameValuePair("ua_os", "Android "
						+ Build.VERSION.RELEASE));
				commonParams.add(new BasicNameValuePair("ua_sdk", sdk
						+ sdkVersion));
				commonParams.add(new BasicNameValuePair("ua_appli_ver",
						appVersion));
			}
			commonParams.add(new BasicNameValuePair("ua_lang", Locale
					.getDefault().getLanguage()));
			commonParams.add(new BasicNameValuePair("ua_region", Locale
					.getDefault().getCountry()));
		} catch (UnsupportedEncodingException e) {
			// UTF-8 is a charset every Java platform must support. If this were reached, the list
			// would hold only the entries added before the failure.
			Logger.logException(e);
		}

		return commonParams;
	}

	/**
	 * Returns the builder so callers can log it and build the request URI from it.
	 */
	public static StringBuilder appendParams(String url, boolean commonParam,
			List parameters) {
		StringBuilder sb = new StringBuilder(url);
		if (parameters != null) {
			for (Object obj : parameters) {
				BasicNameValuePair param = (BasicNameValuePair) obj;
				// Null pairs and pairs with a null value are skipped, so "a" with no value adds
				// nothing at all.
				if (param == null || param.getValue() == null) {
					continue;
				}
				// Checks the text built so far, so a URL that already has a query, such as
				// "p?x=1", continues with "&".
				if (sb.indexOf("?") == -1) {
					sb.append("?");
				} else {
					sb.append("&");
				}
				sb.append(param.getName()).append("=").append(param.getValue());
			}
		}
		// The same cr=0 and format=json values that HttpRequester.post adds as form fields.
		if (commonParam) {
			if (sb.indexOf("?") == -1) {
				sb.append("?");
			} else {
				sb.append("&");
			}

			sb.append("cr=0");
			sb.append("&format=json");

		}
		return sb;
	}
}
