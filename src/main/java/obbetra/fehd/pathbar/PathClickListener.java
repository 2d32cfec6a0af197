/*
 * Click handler that sets the stored path on the current page of FileLister's current tab. That
 * page must be a FileListFragment, or the cast throws.
 */
package obbetra.fehd.pathbar;

import android.view.View;

import obbetra.fehd.FileLister;
import obbetra.fehd.pagertab.pagedata.loading.FileListFragment;

class PathClickListener implements View.OnClickListener {

	final PathBarTask owner;
	private final String path;

	PathClickListener(PathBarTask owner, String path) {
		this.owner = owner;
		this.path = path;
	}

	@Override
	public void onClick(View v) {
		FileLister lis = FileLister.getInstance();
		((FileListFragment<?>) lis.getCurrentPage().getCurrentPage()).setPath(path);
	}
}
