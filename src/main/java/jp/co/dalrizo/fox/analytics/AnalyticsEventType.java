/*
 * Maps each analytics event kind to the numeric string code written as the second field of a
 * serialized log line, and resolves a code back to its constant.
 */
package jp.co.dalrizo.fox.analytics;

/**
 * アナリティクスイベントタイプ
 */
public enum AnalyticsEventType {
	
	/**
	 * セッション開始
	 */
	AnalyticsEventStartSession("1"),
	
	/**
	 * セッション終了
	 */
	AnalyticsEventEndSession("2"),
	
	/**
	 * ページビュー計測
	 */
	AnalyticsEventPageView("3"),
	
	/**
	 * イベント計測
	 */
	AnalyticsEventTrackEvent("4"),
	
	/**
	 * コンバージョン計測
	 */
	AnalyticsEventTracTransaction("5");

	private final String code;
	
	AnalyticsEventType(String code) {
		this.code = code;
	}
	
	public String getCode() {
		return code;
	}
	
	/**
	 * Scans values() in order and returns null when nothing matches: "3" gives
	 * AnalyticsEventPageView, while "9" or null gives null, since equals(null) is false.
	 */
	public static AnalyticsEventType fromCode(String code) {
		AnalyticsEventType result = null;
		for (AnalyticsEventType value : AnalyticsEventType.values()) {
			if (value.getCode().equals(code)) {
				result = value;
				break;
			}
		}
		return result;
	}
	
};
