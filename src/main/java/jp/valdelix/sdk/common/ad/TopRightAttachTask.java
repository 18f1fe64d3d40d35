/*
 * TopRightImageLoader posts this to the UI thread after the icon download. It builds a horizontal
 * row of the sound icon and the remaining-time text and pins that row to the top right of the
 * video overlay.
 */
package jp.valdelix.sdk.common.ad;

import android.view.Gravity;
import android.view.ViewGroup.LayoutParams;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

final class TopRightAttachTask implements Runnable {
	
	final TopRightImageLoader parent;

	TopRightAttachTask(TopRightImageLoader parent) {
	    this.parent = parent;
	}

	@Override
	public final void run() {
		// The row's height is taken from closeIconHeight, and its width wraps the icon and the
		// text.
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT,
				parent.videoView.closeIconHeight);
		layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
		layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
		LinearLayout layout = new LinearLayout(parent.videoView.activity);
		layout.setOrientation(LinearLayout.HORIZONTAL);
		layout.setLayoutParams(layoutParams);
		layout.setGravity(Gravity.CENTER_VERTICAL);
		
		// The icon comes before the text. Both were set by TopRightImageLoader before this task
		// was posted.
		layout.addView(parent.videoView.soundIcon);
		layout.addView(parent.videoView.statusText);
		
		// overlayLayout must already exist when this runs.
		parent.videoView.overlayLayout.addView(layout);
	}
	
}
