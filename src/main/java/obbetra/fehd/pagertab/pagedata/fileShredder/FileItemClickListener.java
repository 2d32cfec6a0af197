/*
 * Handles taps on picker rows. It resolves the tapped position in the dialog's filePaths to a
 * FileEntry and, when its type is 1, reloads the dialog into that directory. Unresolved paths and
 * non-directory entries are ignored.
 */
package obbetra.fehd.pagertab.pagedata.fileShredder;

import android.view.View;
import android.widget.AdapterView;

import obbetra.fehd.dataprovider.FileEntry;
import obbetra.fehd.dataprovider.local.LocalFileDataProvider;

class FileItemClickListener implements AdapterView.OnItemClickListener {
	final FileSherrederDialog dialog;

	FileItemClickListener(FileSherrederDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		FileEntry fileDirItem = LocalFileDataProvider.fromPath(dialog.filePaths
				.get(position));
		if (fileDirItem == null) {
			return;
		}
		// 类型 1 表示目录
		if (fileDirItem.getType() == 1) {
			dialog.loadDirectory(fileDirItem.getFullPath());
		}
	}
}
