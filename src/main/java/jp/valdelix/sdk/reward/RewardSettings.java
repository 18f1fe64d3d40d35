package jp.valdelix.sdk.reward;

import jp.valdelix.sdk.common.BaseSettings;
import jp.valdelix.sdk.common.SdkType;
import jp.valdelix.sdk.common.cache.ValueCodec;

public final class RewardSettings extends BaseSettings {

	/** SDK型 */
	public static SdkType sdkType = SdkType.SDK_REWARD;

	/**
	 * Key for the stored initialized flag, written by InitCallback and read by initialize.
	 */
	public final static String getInitializedFlgKey() {
		return ValueCodec.encode("RewardInitializedFlg", "InitializedFlg");
	}

	/**
	 * Key for the stored campaign flag, written by PostInstallCallback.
	 */
	public final static String getCampaignFlgKey() {
		return ValueCodec.encode("RewardCampaignFlg", "CampaignFlg");
	}
}
