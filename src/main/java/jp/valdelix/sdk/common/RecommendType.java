/*
 * Each constant carries its ad_type number, so compare by getValue and not by ordinal: BANNER is
 * declared first yet has value 2.
 */
package jp.valdelix.sdk.common;

/**
 * ad_type numbers of the ads whose images are downloaded: banners (2) and interstitials (1).
 */
public enum RecommendType {
	BANNER(2), INTERSTITIAL(1);

	private final int value;

	private RecommendType(int value) {
		this.value = value;
	}

	public final int getValue() {
		return value;
	}
}
