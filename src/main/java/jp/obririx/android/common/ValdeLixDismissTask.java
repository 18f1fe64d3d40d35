package jp.obririx.android.common;

/**
 * 
 *         Releases the banner area and dismisses the banner popup.
 * 
 */
final class ValdeLixDismissTask implements Runnable {
	final ValdeLix appLink;
	
	ValdeLixDismissTask(ValdeLix appLink){
		this.appLink= appLink;
	}
	@Override
	public void run() {
		/** at first, release the banner area **/
		if(this.appLink.bannerLayout!=null){
			// Cleanup Container.
			jp.valdelix.sdk.recommend.ValdelixRecommend.prepareAdArea(this.appLink.activity);
			this.appLink.bannerLayout = null;		
		}
		/** dismiss!! **/
		if(this.appLink.bannerPopup!=null){
			try{
				// dismiss() can throw IllegalArgumentException once the popup's window is
				// detached, and that is ignored.
				this.appLink.bannerPopup.dismiss();
			}catch(IllegalArgumentException e){
				// nothing to do.
			}
			// Cleared even when dismiss threw, so a second run does nothing.
			this.appLink.bannerPopup = null;
		}
	}
}
