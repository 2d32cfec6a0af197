/*
 * Runnable that clears the zoomed flag on the activity reached through its GalleryScaleListener.
 */
package obbetra.fehd.pagertab.pagedata.picture;

class ZoomResetter implements Runnable {

	final GalleryScaleListener owner;

	ZoomResetter(GalleryScaleListener owner) {
		this.owner = owner;
	}

	public void run() {
		owner.activity.zoomed = false;
	}
}
