package jp.valdelix.sdk.common.ad;

/**
 * Adds the download icon to the overlay; BottomCenterImageLoader posts it to the UI thread.
 */
final class BottomCenterAttachTask implements Runnable{
    BottomCenterImageLoader loader;
    BottomCenterAttachTask(BottomCenterImageLoader loader){
        this.loader=loader;
    }

    @Override
    public void run() {
        loader.adView.overlayLayout.addView(loader.adView.downloadIcon);
    }

};
