/*
 * Draws rows of the backup list by asking BackAppListDataProvider for the file at each position.
 * List rows show the name, last-modified text and a type-based icon, while grid cells show only
 * the name. The tab title and readable path both use the restore string.
 */
package obbetra.fehd.dataprovider.GCloud.localGCloud;

import android.view.View;

import java.io.File;

import obbetra.fehd.R;
import obbetra.fehd.dataprovider.base.LegacyDataViewProviderBase;
import obbetra.fehd.dataprovider.base.ThumbDataViewProviderBase;
import obbetra.fehd.util.FeUtil;

public class BackAppListViewProvider extends ThumbDataViewProviderBase {

	@Override
	public String getReadablePath() {
		return getLister().getString(R.string.restore);
	}

	@Override
	public String getTabName() {
		return getLister().getString(R.string.restore);
	}

	@Override
	public int getMenuBarId() {
		return 3;
	}

	@Override
	public void fillListItemView(LegacyDataViewProviderBase.ListViewHolder lvh, int position) {
		BackAppListDataProvider dp = (BackAppListDataProvider) getDataSource();
		// Null for positions the provider cannot resolve, in which case the row is left unchanged.
		File file = dp.getFileByPosi(position);

		if (file != null) {
			// The favourite toggle is hidden for these rows, and the info line may wrap.
			lvh.ctv_fav.setVisibility(View.GONE);
			lvh.tv_file_info.setVisibility(View.VISIBLE);
			lvh.tv_file_info.setSingleLine(false);
			lvh.tv_file_info.setText(FeUtil.getLastModifiedString(file.lastModified()));
			lvh.tv.setText(file.getName());
			setImageBasedOnFileType(position, lvh.iv);

		}
	}

	@Override
	public void fillGridItemView(LegacyDataViewProviderBase.GridViewHolder gvh, int position) {
		BackAppListDataProvider dp = (BackAppListDataProvider) getDataSource();
		File file = dp.getFileByPosi(position);
		if (file != null) {
			gvh.tv.setText(file.getName());
		}
	}
}
