package jp.valdelix.sdk.recommend;

import jp.valdelix.sdk.common.ad.ValdelixAdView;

/**
 * Runs on the UI thread and shows ValdelixAdView using the parent's activity, context, handler,
 * model, location and vertical alignment.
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
        adView.open(parent.model, parent.location, parent.verticalAlign);
    }

}
