/*
 * Fills rows for the compressed-package tab from the provider's names. In detailed list mode it
 * adds a size and last-modified line read from the backing File. That line is hidden in simple
 * mode, when the file is null, or when getFile throws FileNotFoundException; grid cells show the
 * name and image only.
 */
package obbetra.fehd.dataprovider.clss.compress;

import android.view.View;

import java.io.File;
import java.io.FileNotFoundException;

import obbetra.fehd.R;
import obbetra.fehd.dataprovider.base.LegacyDataViewProviderBase;
import obbetra.fehd.dataprovider.clss.MyDocFsDataProvider;
import obbetra.fehd.util.FeUtil;

public class CompressedPackageDataViewProvider extends
		LegacyDataViewProviderBase {

	@Override
	public String getTabName() {
		return getLister().getString(R.string.compressed_package);
	}

	@Override
	public String getReadablePath() {
		return getLister().getString(R.string.compressed_package);
	}

	@Override
	public void fillListItemView(ListViewHolder vh, int position) {
		CompressedPackageDataProvider mdp = (CompressedPackageDataProvider) getDataSource();
		vh.tv.setText(mdp.getName(position));

		if (!isSimpleList()) {
			MyDocFsDataProvider mfp = (MyDocFsDataProvider) getDataSource();
			// Visibility is reset to VISIBLE on every fill, because a recycled holder may arrive
			// with the line hidden by an earlier row.
			vh.tv_file_info.setVisibility(View.VISIBLE);
			try {
				File file = mfp.getFile(position);
				if (file != null) {
					vh.tv_file_info.setText(FeUtil.getPrettyFileSize(file
							.length()) + " | "+
							FeUtil.getLastModifiedString(file.lastModified()));
				} else {
					// A null file hides the line rather than leaving stale text from a recycled
					// row.
					vh.tv_file_info.setVisibility(View.GONE);
				}
			} catch (FileNotFoundException e) {
				// A file that cannot be found is treated like a null file: the info line is hidden
				// and the row still gets its name and image.
				vh.tv_file_info.setVisibility(View.GONE);
				e.printStackTrace();
			}

		} else {
			vh.tv_file_info.setVisibility(View.GONE);
		}

		setImageBasedOnFileType(position, vh.iv);
	}

	@Override
	public void fillGridItemView(GridViewHolder vh, int position) {
		CompressedPackageDataProvider mdp = (CompressedPackageDataProvider) getDataSource();
		vh.tv.setText(mdp.getName(position));
		setImageBasedOnFileType(position, vh.iv);
	}

	@Override
	public int getMenuBarId() {
		return 12;
	}
}
