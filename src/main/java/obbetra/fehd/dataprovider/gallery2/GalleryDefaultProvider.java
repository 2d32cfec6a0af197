/*
 * Extends GalleryCategoryRenderer only to force its view type to zero.
 */
package obbetra.fehd.dataprovider.gallery2;

import obbetra.fehd.dataprovider.gallery.GalleryCategoryRenderer;

public class GalleryDefaultProvider extends GalleryCategoryRenderer {

	@Override
	public int getViewType() {
		return 0;
	}
	
}
