package jp.valdelix.sdk.common.ad;

/**
 * Adds the stop icon to the overlay; CenterPopupImageLoader posts it to the UI thread.
 */
final class CenterPopupAttachTask implements Runnable{
    CenterPopupImageLoader loader;
    CenterPopupAttachTask(CenterPopupImageLoader loader){
        this.loader=loader;
    }

    @Override
    public void run() {
        loader.adView.overlayLayout.addView(loader.adView.stopIcon);
    }

};
