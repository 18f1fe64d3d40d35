package jp.valdelix.sdk.common.ad;

/**
 * Adds the play icon to the overlay; CenterImageLoader posts it to the UI thread.
 */
final class CenterImageAttachTask implements Runnable{
    CenterImageLoader loader;
    CenterImageAttachTask(CenterImageLoader loader){
        this.loader=loader;
    }
    @Override
    public void run() {
        loader.adView.overlayLayout.addView(loader.adView.playIcon);
    }

};
