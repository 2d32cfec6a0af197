/*
 * Lists ordinary directories through java.io-backed LocalFileEntry objects, dropping dot-names
 * unless hidden files are shown, and reports itself as provider type 0. fromPath gives a single
 * entry owned by a fresh provider built with the no-argument constructor.
 */
package obbetra.fehd.dataprovider.local;

import java.util.List;

import obbetra.fehd.BrowserCallback;
import obbetra.fehd.R;
import obbetra.fehd.dataprovider.FileEntry;
import obbetra.fehd.dataprovider.Marker;
import obbetra.fehd.dataprovider.ListItemSpec;
import obbetra.fehd.dataprovider.adapter.BaseFileAdapter;
import obbetra.fehd.pagertab.pagedata.loading.FileListFragment;

public class LocalFileDataProvider extends FileListDataProvider implements Marker {

	public LocalFileDataProvider(FileListFragment<?> parent, ListItemSpec adapter) {
		super(parent, (BaseFileAdapter) adapter);
	}

	public LocalFileDataProvider() {
	}

	@Override
	public boolean isLoading() {
		return false;
	}

	@Override
	public int loadEntries(String path, BrowserCallback how) {
		FileEntry lfe = new LocalFileEntry(this, path);
		FileEntry[] children = lfe.listChildren();
		// A directory that cannot be listed returns -1 and leaves both the list and the path
		// unchanged.
		if (children != null) {
			List<FileEntry> list = getEntries();
			list.clear();
			boolean showHidden = isShowHidden();
			for (int i = 0; i < children.length; i++) {
				FileEntry fe = children[i];
				if (showHidden || !fe.getName().startsWith(".")) {// 如果不显示隐藏文件则不将其加入entries
					// 将进入过的目录加入收藏夹
					if (fe.getType() == 1) {
						// Directories are passed to the browser callback only while it is busy and
						// this load is not a back navigation.
						if (appController.getBrowserCallback().busy && how != BrowserCallback.BACK) {
							appController.getBrowserCallback().addItem(fe.getName(), 0, R.drawable.img_folder_icon, fe.getFullPath());
						}
					}
					list.add(fe);
				}
			}
			setPath(path);
			// The count includes hidden children that were skipped: 5 children with 2 dot-names
			// fill the list with 3 but return 5.
			return children.length;
		}
		return -1;
	}

	@Override
	public int getProviderType() {
		return 0;
	}

	@Override
	public FileEntry getRoot() {
		return getCurrentPath() != null ? new LocalFileEntry(this, getCurrentPath()) : null;
	}

	@Override
	public FileEntry getEntryByPath(String path) {
		return new LocalFileEntry(this, path);
	}

	public static FileEntry fromPath(String path) {
		return new LocalFileDataProvider().getEntryByPath(path);
	}

}
