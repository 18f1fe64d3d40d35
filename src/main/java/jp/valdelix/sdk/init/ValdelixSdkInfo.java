package jp.valdelix.sdk.init;

import jp.valdelix.sdk.common.SdkInfoBase;
import jp.valdelix.sdk.common.SdkType;

/**
 * <div style="border:1px solid red;color:red;">[Internal class]<br>
 * Class to manage SDK info.<br>
 *</div>
 */
public final class ValdelixSdkInfo extends SdkInfoBase {
	
	/*
	 * Valdelix SDK information
	 */
	static public SdkType sdkType = SdkType.SDK_VALDELIX;
}
