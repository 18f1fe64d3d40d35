package jp.valdelix.sdk.common;

/**
 * Base of the per-part constant classes (AnalyticsConstants, RecommendConstants, RewardSettings,
 * ValdelixSdkInfo), which each name their SdkType.
 */
public abstract class SdkInfoBase {
}
