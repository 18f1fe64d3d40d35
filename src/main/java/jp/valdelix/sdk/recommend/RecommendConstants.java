/*
 * Holds the Recommend SDK type and builds the preference keys for its initialized and installed
 * flags.
 */
package jp.valdelix.sdk.recommend;

import jp.valdelix.sdk.common.SdkInfoBase;
import jp.valdelix.sdk.common.SdkType;
import jp.valdelix.sdk.common.util.CryptoUtils;

/**
 * <div style="border:1px solid red;color:red;">[Internal class]<br>
 * Consts maintain class.<br>
 *</div>
 */
public final class RecommendConstants extends SdkInfoBase {

	public static SdkType sdkType = SdkType.SDK_RECOMMEND;

	/**
	 * Keys are stored encrypted and computed on each call from a fixed name and value pair.
	 */
	static public final String getInitializedFlg() { return CryptoUtils.encrypt("RecommendInitializedFlg", "InitializedFlg"); };
	static public final String getInstalledFlg() { return CryptoUtils.encrypt("RecommendInstalledFlg", "InstallFlg"); };
}
