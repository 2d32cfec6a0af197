/*
 * Extends MusicCategoryAdapter only to force its view type to zero.
 */
package obbetra.fehd.dataprovider.folder2;

import obbetra.fehd.dataprovider.music.MusicCategoryAdapter;

public class FolderDefaultProvider extends MusicCategoryAdapter {

	@Override
	public int getViewType() {
		return 0;
	}
	
}
