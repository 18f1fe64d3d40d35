/*
 * Maps each SDK part to two fixed strings; for example SDK_RECOMMEND gives the file
 * "valdelix_recommend" and the prefix "recommend". The SDK_VALDELIX file holds the UUID stored by
 * AdTrackingChecker.
 */
package jp.valdelix.sdk.common;

/**
 * SDK parts. getName is the preferences file name of the part (and the "sdktype" extra of the ad
 * activities), getKey the prefix of its cache keys.
 */
public enum SdkType {
	SDK_VALDELIX("valdelix_sdk", "valdelix"),
	SDK_ANALYSIS("valdelix_analysis", "analysis"),
	SDK_RECOMMEND("valdelix_recommend", "recommend"),
	SDK_REWARD("valdelix_reward", "reward"),
	SDK_UNKNOWN("valdelix_unknown", "unknown");

	private final String name;
	private final String key;

	private SdkType(String name, String key) {
		this.name = name;
		this.key = key;
	}

	public final String getName() {
		return name;
	}

	public final String getKey() {
		return key;
	}
}
