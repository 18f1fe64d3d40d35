package jp.obririx.android.common;

import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.view.Display;
import android.view.Gravity;
import android.widget.FrameLayout.LayoutParams;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

/**
 * 
 *         Shows the banner popup and opens the ad area in it.
 * 
 */
final class ValdeLixPopupShower implements Runnable {
	final ValdeLix appLink;
	final int width;
	final int height;
	final int x;
	final int y;

	/**
	 * x, y, width and height are in a 640-wide layout and are scaled to the real display width in
	 * run().
	 */
	ValdeLixPopupShower(ValdeLix appLink, int width, int height, int x, int y) {
		this.appLink = appLink;
		this.width = width;
		this.height = height;
		this.x = x;
		this.y = y;
	}

	@SuppressWarnings("deprecation")
	@Override
	public void run() {
		Display display = this.appLink.activity.getWindowManager().getDefaultDisplay();
		// getRealSize includes system bars, so the scale uses the full physical width.
		Point size = new Point(0, 0);
		// Get full size of this device.
		display.getRealSize(size);
		// Scale rate from a 640-wide layout to the device width.
		float bannerSizeRate = 640 / (float)size.x;

		// Prepare Container view.
		LinearLayout layout = new LinearLayout(appLink.activity);
		layout.setBackgroundColor(Color.TRANSPARENT);
		layout.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
		
		/** set to ValdeLix object's field for later use **/
		this.appLink.bannerLayout = layout;
		
		// Prepare Popup window.
		this.appLink.bannerPopup = new PopupWindow(appLink.activity);
		this.appLink.bannerPopup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		this.appLink.bannerPopup.setContentView(layout);
		// Lets the popup extend past the screen edges instead of being kept inside them.
		this.appLink.bannerPopup.setClippingEnabled(false);
		// Dividing by the rate scales up: on a 1080-wide display the rate is 640/1080, so width
		// 320 becomes 540 pixels.
		this.appLink.bannerPopup.setWidth((int)(width/bannerSizeRate));
		this.appLink.bannerPopup.setHeight((int)(height/bannerSizeRate));
		this.appLink.bannerPopup.showAtLocation(this.appLink.activity.getWindow().getDecorView(), Gravity.NO_GRAVITY, (int)(x/bannerSizeRate), (int)(y/bannerSizeRate));

		// Prepare the show request.
		Rect bannerAreaSize = new Rect(0, 0, 0, 0);
		// Set before the SDK call so that any status written by ValdeLixShowListener replaces it.
		this.appLink.bannerStatus = 1;
		// Call the Valdelix SDK 
		jp.valdelix.sdk.recommend.ValdelixRecommend.openAdArea(this.appLink.activity, layout, "", bannerAreaSize, jp.valdelix.sdk.common.AdModel.AREA_RECTANGLE, "ADL_TOP", jp.valdelix.sdk.common.VerticalAlign.BOTTOM,new ValdeLixShowListener(this));
	}

}
