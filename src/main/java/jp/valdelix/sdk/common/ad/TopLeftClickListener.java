/*
 * Closes the owning video view when the top-left close icon is tapped.
 */
package jp.valdelix.sdk.common.ad;

import android.view.View;

final class TopLeftClickListener implements View.OnClickListener {
    TopLeftImageLoader loader;
    TopLeftClickListener(TopLeftImageLoader loader){
        this.loader=loader;
    }

    @Override
    public void onClick(View v) {
        loader.adView.close();
    }
}
