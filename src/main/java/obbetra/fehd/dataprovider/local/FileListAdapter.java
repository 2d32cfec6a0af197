/*
 * Binds list rows and grid cells for file-system providers, reading names, paths and entries by
 * position from the FileListDataProvider it is attached to. List rows add a details line, while
 * grid cells show only title and icon, and both choose their icon through setEntryIcon. Titles
 * come from the provider's current path, and the drag listener is taken from the provider.
 */
package obbetra.fehd.dataprovider.local;

import android.view.View;
import android.widget.ImageView;

import obbetra.fehd.R;
import obbetra.fehd.dataprovider.DragListenerProvider;
import obbetra.fehd.dataprovider.FileEntry;
import obbetra.fehd.dataprovider.adapter.AbsIconLoader;
import obbetra.fehd.dataprovider.adapter.BaseListProvider;
import obbetra.fehd.dataprovider.adapter.GridHolder;
import obbetra.fehd.dataprovider.adapter.ListHolder;
import obbetra.fehd.helper.AppUtils;
import obbetra.fehd.helper.PathUtils;

/**
 * 显示文件系统的DataProvider的视图为此Adapter
 */
public class FileListAdapter extends AbsIconLoader implements DragListenerProvider{

	@Override
	public void bindListItem(ListHolder holder, int position) {
		FileListDataProvider provider = (FileListDataProvider) getDataProvider();

		String filePath = provider.getNameAt(position);
		// Grid mode hides the details line. In list mode it shows the formatted getSize value
		// alone for directories, and length plus that value for files; any exception while reading
		// the entry hides the line instead of failing the bind.
		if (isGridMode()) {
			holder.sizeText.setVisibility(View.GONE);
		} else {
			holder.sizeText.setVisibility(View.VISIBLE);
			if (filePath != null) {
				try {
					FileEntry fe = provider.getEntry(position);
					if (fe != null) {
						if (fe.getType() == 1) {
							holder.sizeText.setText(AppUtils.formatDate(fe.getSize()));
						} else {
							holder.sizeText.setText(AppUtils.formatSize(fe.getLength()) + " | "
									+ AppUtils.formatDate(fe.getSize()));
						}
					}
				} catch (Exception e) {
					holder.sizeText.setVisibility(View.GONE);
				}
			} else {
				holder.sizeText.setVisibility(View.GONE);
			}
		}

		holder.nameText.setText(provider.getItemName(position));
		holder.iconView.setTag(filePath);
		setEntryIcon(holder.iconView, position);
		
	}

	@Override
	public void bindGridItem(GridHolder holder, int position) {
		FileListDataProvider provider = (FileListDataProvider) getDataProvider();
		String filePath = provider.getNameAt(position);
		holder.thumbnail.setTag(filePath);
		holder.title.setText(provider.getItemName(position));
		setEntryIcon(holder.thumbnail, position);
	}

	private void setEntryIcon(ImageView iconView, int position) {
		FileListDataProvider provider = (FileListDataProvider) getDataProvider();
		FileEntry entry = provider.getEntry(position);
		// Types 1 and 2 both get the folder icon. For entries owned by RootFileDataProvider only
		// mounts with type code 99 get a loaded icon and every other type shows the empty-file
		// icon, while entries of any other provider always get the loaded icon.
		if (entry.getType() == 1 || entry.getType() == 2) {
			iconView.setImageDrawable(getContext().getResources().getDrawable(R.drawable.img_folder_icon));
		} else {
			if (entry.getProvider() instanceof RootFileDataProvider) {
				RootFileDataProvider rp = (RootFileDataProvider) entry.getProvider();
				if (rp.getMountAt(position).getTypeCode() == 99) {
					setFileIcon(position, iconView);
				} else {
					iconView.setImageDrawable(getContext().getResources().getDrawable(R.drawable.img_file_empty));
				}
			} else {
				setFileIcon(position, iconView);
			}
		}
	}

	@Override
	public String getTitle() {
		FileListDataProvider provider = (FileListDataProvider) getDataProvider();
		String path = provider.getPath();
		return path == null ? "" : path;
	}

	@Override
	public String getTabTitle() {
		FileListDataProvider provider = (FileListDataProvider) getDataProvider();
		String path = provider.getPath();
		// Without a path the tab shows the generic directory label; otherwise it shows only the
		// file name taken from the path.
		return path == null ? getContext().getString(R.string.file_dir) : PathUtils.getFileName(path);
	}

	@Override
	public int getViewType() {
		return 456;
	}

	@Override
	public View.OnDragListener getDragListener() {		
		BaseListProvider provider = getDataProvider();
		// The declared type is already BaseListProvider, so this test only rejects null, which
		// yields no listener.
		if (provider instanceof BaseListProvider) {
			return provider.getDragListener();
		}
		return null;
	}
}
