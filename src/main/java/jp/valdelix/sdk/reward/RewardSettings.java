/*
 * Supplies the reward SDK type and the preference keys for the initialized and campaign flags.
 * Each key is the flag name encrypted with the same label that encrypts its stored value.
 */
package jp.valdelix.sdk.reward;

import jp.valdelix.sdk.common.SdkInfoBase;
import jp.valdelix.sdk.common.SdkType;
import jp.valdelix.sdk.common.util.CryptoUtils;

public final class RewardSettings extends SdkInfoBase {

	/** SDK型 */
	public static SdkType sdkType = SdkType.SDK_REWARD;

	public final static String getInitializedFlgKey() {
		return CryptoUtils.encrypt("RewardInitializedFlg", "InitializedFlg");
	}

	public final static String getCampaignFlgKey() {
		return CryptoUtils.encrypt("RewardCampaignFlg", "CampaignFlg");
	}
}
