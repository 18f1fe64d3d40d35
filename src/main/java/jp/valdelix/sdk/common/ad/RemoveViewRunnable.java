/*
 * Detaches the whole layout that wraps the given view by removing the view's parent from its
 * grandparent. The view itself stays inside that parent.
 */
package jp.valdelix.sdk.common.ad;

import android.view.View;
import android.view.ViewGroup;

/** view の親レイアウトを取り除くタスクです。 */
final class RemoveViewRunnable implements Runnable {
	
	final AdVideoView videoView;
	final View view;
	
	RemoveViewRunnable(AdVideoView videoView, View view) {
	    this.videoView = videoView;
	    this.view = view;
	}

	@Override
	public final void run() {
		/* 動画レイアウトがすでに追加されていたらいったん削除 */
		ViewGroup parent = (ViewGroup)view.getParent();
		// Nothing happens if the view has no parent or the parent is not itself attached.
		if (parent != null) {
			ViewGroup grandParent = (ViewGroup)parent.getParent();
			if (grandParent != null) {
				grandParent.removeView(parent);
			}
		}
	}
}
