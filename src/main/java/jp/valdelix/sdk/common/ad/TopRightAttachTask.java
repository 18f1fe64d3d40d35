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
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT,
				parent.videoView.closeIconHeight);
		// MATCH_PARENT is -1, the same value as RelativeLayout.TRUE, so these two rules pin the
		// row to the top right corner.
		layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, LayoutParams.MATCH_PARENT);
		layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, LayoutParams.MATCH_PARENT);
		LinearLayout layout = new LinearLayout(parent.videoView.activity);
		layout.setOrientation(LinearLayout.HORIZONTAL);
		layout.setLayoutParams(layoutParams);
		layout.setGravity(Gravity.CENTER_VERTICAL);
		
		// The icon comes before the text. Both were set by TopRightImageLoader before this task
		// was posted.
		layout.addView(parent.videoView.soundIcon);
		layout.addView(parent.videoView.statusText);
		
		parent.videoView.overlayLayout.addView(layout);
	}
	
}
