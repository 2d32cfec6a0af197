/*
 * Binds the rows of a category's e-book list to list and grid holders, reading names and files
 * from the EbookSearchList data provider. Both titles use the selected category's name and fall
 * back to the generic e-book string when that name is empty. In list mode each row shows the
 * file's size and modification date, and hides that text when the file is missing. Grid cells show
 * only the name and icon.
 */
package obbetra.fehd.dataprovider.ebook;

import android.text.TextUtils;
import android.view.View;

import java.io.File;
import java.io.FileNotFoundException;

import obbetra.fehd.R;
import obbetra.fehd.dataprovider.adapter.BaseFileAdapter;
import obbetra.fehd.dataprovider.adapter.GridHolder;
import obbetra.fehd.dataprovider.adapter.ListHolder;
import obbetra.fehd.dataprovider.folder.AbstractListProvider;
import obbetra.fehd.helper.AppUtils;

public class EbookFileBinder extends BaseFileAdapter {

	@Override
	public String getTitle() {
		EbookSearchList ebooklist = (EbookSearchList) getDataProvider();
		String name = ebooklist.getSelectedName();
		// getSelectedName reads the typeTable row at the provider's selectedType, so the title
		// follows the last category that was loaded.
		return TextUtils.isEmpty(name) ? getFileLister().getString(
				R.string.e_book) : name;
	}
	
	@Override
	public String getTabTitle() {
		EbookSearchList ebooklist = (EbookSearchList) getDataProvider();
		String name = ebooklist.getSelectedName();
		return TextUtils.isEmpty(name) ? getFileLister().getString(
				R.string.e_book) : name;
	}

	@Override
	public void bindListItem(ListHolder holder, int position) {
		EbookSearchList dataProvider = (EbookSearchList) getDataProvider();
		holder.nameText.setText(dataProvider.getItemName(position));
		// The size text is set back to VISIBLE before the file is checked, because the same holder
		// can be bound again after an earlier row hid it.
		if (!isGridMode()) {
			// This is the same provider object as above; AbstractListProvider is EbookSearchList's
			// superclass and supplies getFileAt.
			AbstractListProvider dp = (AbstractListProvider) getDataProvider();
			holder.sizeText.setVisibility(View.VISIBLE);
			try {
				File file = dp.getFileAt(position);
				if ((file == null) || (!file.exists())) {
					holder.sizeText.setVisibility(View.GONE);
				} else {
					// Formats as size, then " | ", then the modification date, both produced by
					// AppUtils.
					holder.sizeText.setText(AppUtils.formatSize(file
							.length())
							+ " | " + AppUtils.formatDate(file.lastModified()));
				}
			} catch (FileNotFoundException e) {
				holder.sizeText.setVisibility(View.GONE);
				e.printStackTrace();
			}
		} else {
			holder.sizeText.setVisibility(View.GONE);
		}
		setFileIcon(position, holder.iconView);
	}

	@Override
	public void bindGridItem(GridHolder holder, int position) {
		EbookSearchList dataProvider = (EbookSearchList) getDataProvider();
		holder.title.setText(dataProvider.getItemName(position));
		setFileIcon(position, holder.thumbnail);
	}

	@Override
	public int getViewType() {
		return 12;
	}

}
