/*
 * Renders the Quick Send sent-files list from QuickSendProvider entries. List rows show an icon,
 * the name, and the size with the send time. Grid cells show only the name and the icon.
 */
package obbetra.fehd.dataprovider.quicksend2;

import android.view.View;

import com.valvolio.quicksend.QuickSendApi;

import obbetra.fehd.R;
import obbetra.fehd.dataprovider.EntryResolver;
import obbetra.fehd.dataprovider.FileEntry;
import obbetra.fehd.dataprovider.adapter.BaseFileAdapter;
import obbetra.fehd.dataprovider.adapter.GridHolder;
import obbetra.fehd.dataprovider.adapter.ItemNamer;
import obbetra.fehd.dataprovider.adapter.ListHolder;
import obbetra.fehd.helper.AppUtils;

public class SentListItemAdapter extends BaseFileAdapter implements ItemNamer {

	@Override
	public String getTitle() {
		String tip = QuickSendApi.buildSendPathTip();
		// Uses QuickSendApi's path tip when it is non-empty, else the sent-list title. getTabTitle
		// always uses the title.
		return tip == null || "".equals(tip) ? getFileLister().getString(R.string.quick_send_sent) : tip;
	}

	@Override
	public String getTabTitle() {
		
		return getFileLister().getString(R.string.quick_send_sent);
	}
	
	@Override
	public int getViewType() {
		return 55;
	}

	@Override
	public void bindListItem(ListHolder holder, int i) {
		if (holder.favBox != null) {
			holder.favBox.setVisibility(View.GONE);
		}
		// Assumes the provider resolves entries to QuickSendFileItem; a row with no entry returns
		// early and leaves the holder as it was.
		QuickSendFileItem fi = (QuickSendFileItem) ((EntryResolver) getDataProvider()).getEntryAt(i);
		if (fi == null)
			return;

		holder.selectBox.setVisibility(View.VISIBLE);
		holder.sizeText.setVisibility(View.GONE);
		// Type 1 rows get a folder icon and no size line; QuickSendFileItem always reports 0, so
		// sent files take the other branch.
		if (fi.getType() == 1) {
			holder.iconView.setImageResource(R.drawable.img_folder_icon);
		} else {
			holder.sizeText.setVisibility(View.VISIBLE);
			setFileIcon(i, holder.iconView);
			// The line is the formatted byte length, then " | ", then the formatted send time,
			// which QuickSendFileItem returns from getSize.
			holder.sizeText.setText(new StringBuilder().append(
					AppUtils.formatSize(fi.getLength()))
					.append(" | ")
					.append(AppUtils.formatTime(
							fi.getSize())).toString());
			if (fi.getType() == 1) {
				holder.iconView.setImageDrawable(getFileLister().getResources().getDrawable(R.drawable.img_folder_icon));
			}
		}
		holder.nameText.setText(fi.getName());

	}

	@Override
	public void bindGridItem(GridHolder holder, int i) {
		// Grid cells skip the size line and need only a FileEntry, so no cast to QuickSendFileItem
		// is made.
		FileEntry fi = ((EntryResolver) getDataProvider()).getEntryAt(i);
		if (fi == null)
			return;

		holder.title.setText(fi.getName());
		setFileIcon(i, holder.thumbnail);
	}

	@Override
	public String nameAt(int i) {

		// Always returns null, so no names are supplied through ItemNamer.
		return null;
	}
}
