/*
 * Fills rows for the documents tab with the provider's names. Detailed list rows add size and
 * last-modified text from the backing File. That line is hidden in simple mode, when the file is
 * null, or when getFile throws FileNotFoundException; grid cells show only the name and the type
 * image.
 */
package obbetra.fehd.dataprovider.clss.doc;

import android.view.View;

import java.io.File;
import java.io.FileNotFoundException;

import obbetra.fehd.R;
import obbetra.fehd.dataprovider.base.LegacyDataViewProviderBase;
import obbetra.fehd.dataprovider.clss.MyDocFsDataProvider;
import obbetra.fehd.util.FeUtil;

public class DocDataViewProvider extends LegacyDataViewProviderBase {
	
	@Override
	public String getReadablePath() {
		return getLister().getString(R.string.documents);
	}

	@Override
	public String getTabName() {
		return getLister().getString(R.string.documents);
	}

	@Override
	public void fillListItemView(ListViewHolder vh, int position) {
		DocDataProvider d = (DocDataProvider) getDataSource();
		vh.tv.setText(d.getName(position));

		if (!isSimpleList()) {
			MyDocFsDataProvider mfp = (MyDocFsDataProvider) getDataSource();
			// Visibility is reset on every fill, because a recycled holder may still carry GONE
			// from an earlier row.
			vh.tv_file_info.setVisibility(View.VISIBLE);
			try {
				File file = mfp.getFile(position);
				if (file != null) {
						vh.tv_file_info.setText(FeUtil.getPrettyFileSize(file
								.length()) + " | "+
								FeUtil.getLastModifiedString(file.lastModified()));
				} else {
					// A null file hides the info line, so no stale size or date from a recycled
					// view remains.
					vh.tv_file_info.setVisibility(View.GONE);
				}
			} catch (FileNotFoundException e) {
				// A missing file hides the info line but still lets the name and image be drawn
				// below.
				vh.tv_file_info.setVisibility(View.GONE);
				e.printStackTrace();
			}

		} else {
			vh.tv_file_info.setVisibility(View.GONE);
		}

		setImageBasedOnFileType(position, vh.iv);
	}

	@Override
	public void fillGridItemView(GridViewHolder gvh, int position) {
		DocDataProvider d = (DocDataProvider) getDataSource();
		gvh.tv.setText(d.getName(position));
		
		setImageBasedOnFileType(position, gvh.iv);
	}

	@Override
	public int getMenuBarId() {
		return 12;
	}
	
}
