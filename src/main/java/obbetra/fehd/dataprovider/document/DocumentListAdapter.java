/*
 * Binds DocumentSearchData entries into list and grid rows. Titles come from the provider's
 * current type label and fall back to the generic documents string. List rows outside grid mode
 * add a size and date line, and both row kinds show the file icon.
 */
package obbetra.fehd.dataprovider.document;

import android.text.TextUtils;
import android.view.View;

import java.io.File;
import java.io.FileNotFoundException;

import obbetra.fehd.R;
import obbetra.fehd.dataprovider.adapter.BaseFileAdapter;
import obbetra.fehd.dataprovider.adapter.GridHolder;
import obbetra.fehd.dataprovider.adapter.ListHolder;
import obbetra.fehd.helper.AppUtils;

public class DocumentListAdapter extends BaseFileAdapter {

	@Override
	public String getTitle() {
		// Falls back to the generic documents string when the type label is null or empty.
		String title = ((DocumentSearchData) getProvider()).getTypeTitle();
		return TextUtils.isEmpty(title) ? getContext().getString(R.string.documents)
				: title;
	}

	@Override
	public String getTabTitle() {
		String title = ((DocumentSearchData) getProvider()).getTypeTitle();
		return TextUtils.isEmpty(title) ? getContext().getString(R.string.documents)
				: title;
	}

	@Override
	public void bindListItem(ListHolder holder, int pos) {
		DocumentSearchData provider = (DocumentSearchData) getProvider();
		String fileName = provider.getItemName(pos);
		holder.nameText.setText(fileName);
		if (!isGridMode()) {
			holder.sizeText.setVisibility(View.VISIBLE);
			try {
				File file = provider.getFileAt(pos);
				// A file that no longer exists hides the size line instead of showing length 0 and
				// a zero date.
				if (file != null && file.exists()) {
					holder.sizeText.setText((AppUtils.formatSize(file.length())
							+ " | " + AppUtils.formatDate(file.lastModified())));
				} else {
					holder.sizeText.setVisibility(View.GONE);
				}
			} catch (FileNotFoundException e) {
				// A failed lookup also hides the line, so a recycled holder never shows another
				// file's size.
				holder.sizeText.setVisibility(View.GONE);
				e.printStackTrace();
			}
		} else {
			holder.sizeText.setVisibility(View.GONE);
		}
		setFileIcon(pos, holder.iconView);
	}

	@Override
	public void bindGridItem(GridHolder gridHolder, int pos) {
		DocumentSearchData provider = (DocumentSearchData) getProvider();
		gridHolder.title.setText(provider.getItemName(pos));
		setFileIcon(pos, gridHolder.thumbnail);
	}

	@Override
	public int getViewType() {
		return 12;
	}

}
