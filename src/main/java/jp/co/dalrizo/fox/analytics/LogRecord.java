/*
 * Holds one analytics event and converts it to and from a single comma-separated line of 38
 * fields, counted from index 0. toLogString mixes the record's own fields with values read from
 * AnalyticsConfig statics, android.os.Build and the client and runtime info classes.
 * parseLogString reads back only the record-specific fields by position and skips the global and
 * device ones, so both methods must keep the same field order. Device info travels encrypted at
 * index 35, and custom parameters travel as escaped JSON at index 34. Both methods catch
 * exceptions and print the stack trace instead of throwing.
 */
package jp.co.dalrizo.fox.analytics;

import android.os.Build;

import java.text.SimpleDateFormat;
import java.util.Date;

import jp.co.dimage.android.ClientInfo;
import jp.co.dimage.android.RuntimeInfo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * ログレコード
 */
public final class LogRecord {
	
	int recordId = 0;
	String sessionId = "";
	String referrer = null;
	String pageUrl = null;
	int pageIndex = 0;
	String screenName = null;
	String category = null;
	String label = null;
	String action = null;
	/**
	 * Serialized through getCode() and restored with AnalyticsEventType.fromCode, which yields
	 * null for an unknown code.
	 */
	AnalyticsEventType eventType = null;
	/**
	 * Written as the locale field at index 7 but skipped by parseLogString, so a parsed record
	 * keeps whatever value it held before.
	 */
	String language = null;
	String appVersion = null;
	private String pendingKey = null;
	int orientation = 0;
	String campaign = null;
	/**
	 * These three are only filled by parseLogString at indexes 31 to 33; toLogString writes
	 * ClientInfo and RuntimeInfo values in those positions instead of these fields.
	 */
	String clientId = null;
	String sdkName = null;
	String sdkBuild = null;
	JSONObject customParams = null;
	JSONObject deviceInfo = null;
	
	
	double elapsed;
	int sequenceNo;
	String extraA;
	String extraB;
	
	
	/**
	 *  デバイス情報のJSONを暗号化して返す。
	 */
	private String encryptDeviceInfo() {
		// Stays empty when deviceInfo is null or encryption throws, which leaves index 35 blank in
		// the log line.
		String encryptedString = "";
		try {
			String jsonString = "";
			if (deviceInfo != null) {
				jsonString = deviceInfo.toString();
				// 暗号化
				encryptedString = AesCrypto.encrypt(jsonString, AesKey.XUNIQ);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return encryptedString;
	}

	
	/**
	 * Unescapes an escaped JSON field and parses it, returning null on a JSONException; other
	 * exceptions propagate to the caller's catch.
	 */
	private static JSONObject decodeJson(String input) {
		JSONObject decoded = null;
		try {
			String unescaped = StringCodec.unescape(input);
			decoded = new JSONObject(unescaped);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return decoded;
	}
	
	
	/**
	 * Inverse of encryptDeviceInfo: decrypts the field and parses the result as JSON, returning
	 * null if either step throws.
	 */
	private static JSONObject parseEncryptedJson(String input) {
		JSONObject parsed = null;
		
		try {
			String jsonString = AesCrypto.decrypt(input);
			parsed = new JSONObject(jsonString);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return parsed;
	}

	
	/**
	 * ログ文字列を返す。
	 */
	public String toLogString() {
		StringBuffer logLine = new StringBuffer();
		
		try {
			/*
			 * カンマ区切りの形式で出力する:
			 * recordId,eventType,sessionId,appVersion,...
			 */
			// TIMEZONE 取得
			SimpleDateFormat sdf = new SimpleDateFormat("Z");
			// The pattern "Z" yields the default zone's offset, such as +0900, taken when the line
			// is built rather than when the event was recorded.
			String dateStr = sdf.format(new Date());
			// Fields are appended in a fixed order that parseLogString mirrors by index. Free-text
			// fields pass through StringCodec.escape, while codes, ids and numbers are written as
			// they are. If any step throws, the trace is printed and the partial line built so far
			// is returned.
			logLine.append(StringCodec.toText(recordId) + ",") // recordId
			.append(StringCodec.orDefault(eventType.getCode(), "") + ",") // eventType
			.append(StringCodec.escape(StringCodec.orDefault(sessionId, "")) + ",") // sessionId
			.append(StringCodec.orDefault(appVersion, "") + ",") // appVersion
			.append(StringCodec.orDefault(AnalyticsConfig.accountId, "") + ",")
			.append(StringCodec.orDefault(AnalyticsConfig.siteId, "") + ",") // siteId
			.append(StringCodec.orDefault(campaign, AnalyticsConfig.defaultCampaign) + ",") // campaign
			.append(StringCodec.orDefault(language, "") + ",") // locale
			.append(StringCodec.orDefault(AnalyticsConfig.platform, "") + ",") // OS種別
			.append(StringCodec.orDefault(AnalyticsConfig.protocolVersion, "") + ",") // プロトコルバージョン
			.append(StringCodec.orDefault(AnalyticsConfig.apiKey, "") + ",") // APIKEY
			.append(StringCodec.escape(StringCodec.orDefault(referrer, "")) + ",") // referrerUrl
			.append(StringCodec.escape(StringCodec.orDefault(pageUrl, "")) + ",") // currentUrl
			.append(StringCodec.toText(pageIndex) + ",") // pageIndex
			.append(StringCodec.escape(StringCodec.orDefault(screenName, "")) + ",") // screenName
			.append(StringCodec.escape(StringCodec.orDefault(category, "")) + ",") // category
			.append(StringCodec.escape(StringCodec.orDefault(label,"")) + ",") // label
			.append(Double.toString(elapsed) + ",") // elapsed
			.append(StringCodec.toText(sequenceNo) + ",")
			.append(StringCodec.escape(StringCodec.orDefault(action, "")) + ",")
			.append(StringCodec.escape(StringCodec.orDefault(AnalyticsConfig.screenMode, "")) + ",")
			.append(StringCodec.orDefault(AnalyticsConfig.bundleId, "") + ",") // bundleIdentifier
			.append(StringCodec.toText(orientation) + ",") // screenOrientation
			.append(StringCodec.escape(StringCodec.orDefault(Build.MODEL, "")) + ",") // deviceModel
			.append(StringCodec.escape(StringCodec.orDefault(Build.VERSION.RELEASE, "")) + ",") // osVersion
			.append(StringCodec.orDefault(dateStr, "") + ",") // timezone
			.append("" + ",")
			.append("" + ",")
			.append("2" + ",")
			.append(StringCodec.escape(StringCodec.orDefault(extraA, "")) + ",")
			.append(StringCodec.escape(StringCodec.orDefault(extraB, "")) + ",")
			.append(StringCodec.orDefault(ClientInfo.getClientId(), "") + ",")
			.append(StringCodec.orDefault(ClientInfo.getSdkName(), "") + ",")
			.append(StringCodec.orDefault(RuntimeInfo.getSdkBuild(), "") + ",")
			.append(customParams != null ? StringCodec.escape(customParams.toString()) + "," : ",")
			.append(this.encryptDeviceInfo() + "," )
			.append(StringCodec.orDefault(RuntimeInfo.getPrimaryTag(), "") + ",")
			.append(StringCodec.orDefault(RuntimeInfo.getSecondaryTag(), ""))
			;
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		return logLine.toString();
	}

	/**
	 * ログをパースする。
	 */
	public void parseLogString(String logString) {
		try {
			// Fields are taken by position. String.split discards trailing empty strings, so the
			// array can hold fewer than 38 entries. An out-of-range read or a number-format error
			// ends parsing, and the fields assigned before it keep their new values.
			String[] values = logString.split(",");
			int index = 0;
			recordId = Integer.valueOf(values[index++]);
			eventType = AnalyticsEventType.fromCode(values[index++]);
			sessionId = StringCodec.unescape(values[index++]);
			appVersion = values[index++];
			
			// skip account id
			index++;
			
			// skip site id
			index++;
			
			// An empty campaign field becomes null, so the next toLogString passes null to
			// orDefault with AnalyticsConfig.defaultCampaign as the default. Otherwise the raw
			// field is kept without unescaping; it is read again through index - 1 because index
			// has already advanced.
			if (StringCodec.isEmpty(values[index++])) {
				campaign = null;
			} else {
				campaign = values[index - 1];
			}
			// skip language
			index++;
			
			// skip platform
			index++;
			
			// skip protocol version
			index++;
			
			// skip api key
			index++;
			
			referrer = StringCodec.unescape(values[index++]);
			pageUrl = StringCodec.unescape(values[index++]);
			pageIndex = Integer.valueOf(values[index++]);
			screenName = StringCodec.unescape(values[index++]);
			category = StringCodec.unescape(values[index++]);
			label = StringCodec.unescape(values[index++]);
			elapsed = Double.valueOf(values[index++]);
			sequenceNo = Integer.valueOf(values[index++]);
			action = StringCodec.unescape(values[index++]);
			
			// skip screen mode
			index++;
			
			// skip bundleid
			index++;
			
			// skip orientation
			index++;
			
			// skip device model
			index++;
			
			// skip os version
			index++;
			
			// skip timezone
			index++;
			
			// skip empty field
			index++;
			
			// skip empty field
			index++;
			
			// skip fixed value
			index++;
			
			// Reading resumes at index 29 after indexes 20 through 28 are skipped. toLogString
			// fills those from config, device and fixed values.
			extraA = StringCodec.unescape(values[index++]);
			extraB = StringCodec.unescape(values[index++]);
			clientId = StringCodec.unescape(values[index++]);
			sdkName = StringCodec.unescape(values[index++]);
			sdkBuild = StringCodec.unescape(values[index++]);
			customParams = LogRecord.decodeJson(values[index++]);
			// Index 35 is the last field read, so the two runtime tags at indexes 36 and 37 are
			// not restored.
			deviceInfo = LogRecord.parseEncryptedJson(values[index++]);
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
