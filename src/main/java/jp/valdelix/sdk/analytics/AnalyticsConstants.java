package jp.valdelix.sdk.analytics;

import jp.valdelix.sdk.common.SdkInfoBase;
import jp.valdelix.sdk.common.SdkType;
import jp.valdelix.sdk.common.util.CryptoUtils;

/**
 * Supplies the analytics SDK type and the keys used to encrypt the stored first-boot flag and
 * registration date. Each key comes from encrypting a fixed pair of strings, so repeated calls
 * return the same key.
 */
public final class AnalyticsConstants extends SdkInfoBase {
	
	/** SDKタイプ */
	public static SdkType sdkType = SdkType.SDK_ANALYSIS;
	
	/**
	 * ユーザー登録日の保存キーを返します。
	 *
	 * @return ユーザー登録日の保存キー
	 */
	public static final String getRegistDateKey() {
	    // AnalyticsManager2.sendDau decrypts with this key and DauCallback encrypts with it. Both
	    // must use this method, or the stored date can't be read back.
	    return CryptoUtils.encrypt("AnRegistDate", "REGISTDATE");
	}
	
	/**
	 * 初回起動済みフラグの保存キーを返します。
	 *
	 * @return 初回起動済みフラグの保存キー
	 */
	public static final String getFirstBootKey() {
		return CryptoUtils.encrypt("AnFirstBoot", "FIRSTBOOT");
	}
	
}
