/*
 * Maps each ad format to a fixed number; for example, INTERSTITIAL gives 2, and "2" as text.
 */
package jp.valdelix.sdk.common;

/**
 * Ad formats. getId is the ad_model number of the server's settings, getValue the same number as
 * the ad_model request parameter.
 */
public enum AdModel {
	LIST(1), INTERSTITIAL(2), AREA_RECTANGLE(3);

	private final int id;

	private AdModel(int id) {
		this.id = id;
	}

	public final int getId() {
		return id;
	}

	public final String getValue() {
		return String.valueOf(id);
	}
}
