/*
 * Extends LocalVideoAdapter only to force its view type to zero.
 */
package obbetra.fehd.dataprovider.thumbnail;

import obbetra.fehd.dataprovider.video.LocalVideoAdapter;

public class ThumbnailDefaultProvider extends LocalVideoAdapter {

	@Override
	public int getViewType() {
		return 0;
	}
	
}
