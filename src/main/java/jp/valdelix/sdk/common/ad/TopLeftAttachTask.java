/*
 * Adds the video view's closeIcon to its overlay layout, as queued by TopLeftImageLoader.
 */
package jp.valdelix.sdk.common.ad;

final class TopLeftAttachTask implements Runnable{
    TopLeftImageLoader loader;
    TopLeftAttachTask(TopLeftImageLoader loader){
        this.loader=loader;
    }

    @Override
    public void run() {
        loader.adView.overlayLayout.addView(loader.adView.closeIcon);
    }

};
