/*
 * Extends FileListAdapter only to force its view type to zero.
 */
package obbetra.fehd.dataprovider.filelist;

import obbetra.fehd.dataprovider.local.FileListAdapter;

public class FileListDefaultProvider extends FileListAdapter {

	@Override
	public int getViewType() {
		return 0;
	}
	
}
