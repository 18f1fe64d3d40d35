/*
 * Holds one static activity, a handler and a flag for whether the status bar should stay visible,
 * and applies immersive-sticky system UI flags to that activity's decor view. onCreate must run
 * first, because it creates the handler that HideStatusBar and ShowStatusBar post to. onStart and
 * onStop swap or clear the activity. onWindowFocusChanged reapplies the flags that match the flag
 * on each focus gain. The hide and show calls start a thread whose only work is to post the real
 * change back through the handler.
 */
package jp.obririx.android.common;

import android.app.Activity;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Build;
import android.os.Handler;
import android.view.Display;
import android.view.DisplayCutout;
import android.view.View;

/**
 * Static holder for system UI state. Every call acts on the activity last passed to onCreate or
 * onStart. After onStop the focus handler does nothing, and a bar change only records the state
 * that the next focus gain applies.
 */
public class StatusBar {

	/**
	 * Created in onCreate; a null value here makes HideStatusBar and ShowStatusBar throw inside
	 * their worker threads.
	 */
	private static Handler mHandler;
	private static Activity mActivity;
	/**
	 * True means status bar shown with navigation hidden; false adds SYSTEM_UI_FLAG_FULLSCREEN to
	 * hide it too.
	 */
	private static boolean mIsStatusBar;
	
	
	public static void onCreate(Activity activity) {		
		mActivity = activity;
		// The no-argument Handler binds to the calling thread's looper, so onCreate must run on a
		// looper thread such as the UI thread.
		mHandler = new Handler();
		
		mActivity.getWindow().getDecorView().setOnSystemUiVisibilityChangeListener(
				new View.OnSystemUiVisibilityChangeListener() {
					@Override
					public void onSystemUiVisibilityChange(int visibility) {
					}
				}
		);
		// Initial state shows the status bar and hides navigation, matching the true flag set just
		// below.
		mActivity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);

		mIsStatusBar = true;
	}
	
	public static void onStart(Activity activity) {		
		mActivity = activity;
	}
	
	public static void onStop() {
		mActivity = null;
	}
	
	public static void onWindowFocusChanged(boolean hasFocus) {
		if (hasFocus) {
			// Focus can arrive after onStop has cleared the activity, so the chain of lookups is
			// checked before use.
			if (mActivity == null || mActivity.getWindow() == null || mActivity.getWindow().getDecorView() == null ) return;
			View decorView = mActivity.getWindow().getDecorView();
			if (mIsStatusBar) {
				decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
			} else {
				decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
			}
		}
	}

	public static int getStatusBarHeight() {
		Rect rect = new Rect();
		// The top of the visible display frame is taken as the status bar height in pixels.
		mActivity.getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
		Display display = mActivity.getWindowManager().getDefaultDisplay();
		Point point = new Point(0,0);
		display.getRealSize(point);
		if (rect.top == 0) {
			// Falls back to 24dp when the frame reports no top offset; at density 3.0 this gives
			// 72 pixels.
			rect.top = (int) Math.ceil(24 * mActivity.getResources().getDisplayMetrics().density);
		}
		//640幅が基準のため、実機の幅に合わせて単位をあわせる
		int result = (int)(rect.top * (640.0f / point.x));
		// Example: top 72 on a 1080-pixel-wide display gives 72 * 640 / 1080 = 42.67, truncated to
		// 42.
		return result;
	}
	
	/**
	 * Only API 28 and above can report a cutout; earlier versions always return false.
	 */
	public static boolean IsStatusBarFixed() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
			// Needs an attached view, since getRootWindowInsets is dereferenced without a null
			// check.
			DisplayCutout cutout = mActivity.getWindow().getDecorView().getRootWindowInsets().getDisplayCutout();
            if (cutout != null && cutout.getSafeInsetTop() > 0) {
            	return true;
            }
        }
		
		return false;
	}
	
	public static void HideStatusBar() {
		Runnable task = new Runnable() {
		    @Override
		    public void run() {
		        mHandler.post(new Runnable() {
		            @Override
		            public void run() {
		            	if (mActivity != null) mActivity.getWindow().getDecorView().setSystemUiVisibility(
										View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
									);
		            	mIsStatusBar = false;
		            }
		        });
		    }
		};
		// The worker thread only posts, so the flag change and the decor view update both run on
		// the handler's thread.
		new Thread(task).start();
	}
	
	public static void ShowStatusBar() {
		Runnable task = new Runnable() {
		    @Override
		    public void run() {
		        mHandler.post(new Runnable() {
		            @Override
		            public void run() {
		            	if (mActivity != null) mActivity.getWindow().getDecorView().setSystemUiVisibility(
										View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
									);
		            	mIsStatusBar = true;
		            }
		        });
		    }
		};
		new Thread(task).start();
	}
}
