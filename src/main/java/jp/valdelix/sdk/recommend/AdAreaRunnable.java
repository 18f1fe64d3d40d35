package jp.valdelix.sdk.recommend;

import jp.valdelix.sdk.common.ad.ValdelixAdView;

/**
 * Runs on the UI thread and shows ValdelixAdView using the parent's activity, context, handler,
 * config, spot name and options.
 */
final class AdAreaRunnable implements Runnable {

    final AdAreaCallback parent;

    AdAreaRunnable(AdAreaCallback parent) {
        this.parent = parent;
    }

    @Override
    public void run() {
        ValdelixAdView adView =
                new ValdelixAdView(parent.activity, parent.core.sdkType, parent.handler);
        adView.open(parent.adConfig, parent.spotName, parent.requestOptions);
    }

}
