/*
 * Shows the children of one cloud backup folder as list rows. countMatches copies the children of
 * the entry at selectedPosition in the inherited apps list into items, and records that folder's
 * title in a static field that GCloudTitleProvider reads. Rows are labelled from items by index,
 * and restore works on a single selection. refreshSelection removes a deleted child from both
 * lists and lowers the first category's count and size.
 */
package obbetra.fehd.dataprovider.GCloud.items;

import android.view.View;
import android.widget.AdapterView;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

import obbetra.fehd.BrowserCallback;
import obbetra.fehd.R;
import obbetra.fehd.dataprovider.GCloud.CloudDataProvider;
import obbetra.fehd.dataprovider.GCloud.GCloudTransfer;
import obbetra.fehd.dataprovider.GCloud.backup.BackupListAdapter;
import obbetra.fehd.dataprovider.GCloud.model.CloudFileEntry;
import obbetra.fehd.dataprovider.GCloud.model.CloudItemInfo;
import obbetra.fehd.dataprovider.ListItemSpec;
import obbetra.fehd.dataprovider.adapter.BaseFileAdapter;
import obbetra.fehd.helper.AppUtils;
import obbetra.fehd.pagertab.pagedata.loading.FileListFragment;
import obbetra.fehd.toolbar.CloudBackupToolbar;

public class GCloudItemProvider extends BackupListAdapter {
	/**
	 * Shared by all instances. Stays "" until countMatches has run with a non-empty apps.
	 */
	private static String currentFolder = "";
	
	public GCloudItemProvider(FileListFragment<?> fragment, ListItemSpec spec) {
		super(fragment, (BaseFileAdapter)spec);
		
		this.setActionHost(new CloudBackupToolbar(this));
	}

	@Override
	public int getProviderType() {
		return 0x53;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		
	}

	@Override
	public boolean isLoading() {
		return false;
	}

	@Override
	public String getSubtitle(int position) {
		// The size shown is the entry's totalSize plus its own size, so 2048 and 1024 format the
		// sum 3072. The position indexes items, so countMatches must have run first.
		CloudFileEntry item = (CloudFileEntry)items.get(position);
		String size = AppUtils.formatSize(item.getTotalSize() + item.getSize());

		return size + " | " + item.getModifiedDate().toLocaleString();
	}

	public static String getCurrentFolderName() {
		return currentFolder;
	}
	
	@Override
	public int countMatches(String key, BrowserCallback callback, boolean ignoreCase) {
		// items is replaced on every call, so children of a previously selected folder never
		// linger. With an empty apps list the result is 0 and currentFolder keeps its old value.
		// The arguments are not read.
		items = new ArrayList<Object>();
		if( apps.size() > 0 ) {
			CloudFileEntry entry = (CloudFileEntry) apps.get(selectedPosition);
			currentFolder = entry.getTitle();
			
			items.addAll(entry.getChildren());
		}
		
		return items.size();
	}

	@Override
	public String getItemName(int position) {
		CloudFileEntry item = (CloudFileEntry) items.get(position);
		
		String name = item.getTitle();
		// A non-zero own size marks the entry as carrying data, shown as a localized suffix after
		// the title.
		if( item.getSize() != 0 )
			name = name + " (" + getLister().getString(R.string.GCloud_has_data) + ") ";
		
		return name;
	}

	@Override
	public int load(String keyword, BrowserCallback callback) {
		return 0;
	}

	@Override
	public void onMenuAction() {
		// 这里应该只是单项选中，才支持恢复
		Set<CloudFileEntry> selItems = new HashSet<CloudFileEntry>();
		// More than one selected item aborts the restore. With none selected, the dialog is still
		// called with an empty set.
		Set<Object> tmpItems = this.getSelectedItems();
		if( tmpItems.size() > 1 )
			return;
		
		for( CloudFileEntry entry : (Set<CloudFileEntry>)((Set<?>) tmpItems) ) {
			selItems.add(entry);
		}
		
		GCloudTransfer.showRestoreDialog(selItems, lister);
	}

	@Override
	public void refreshSelection() {
		// Only a single selected position is processed, the same single-item rule onMenuAction
		// keeps for restore.
		Set<Integer> positions = this.getSelectedPositions();
		if(positions.size() > 1 )
			return;
		
		CloudItemInfo category = CloudDataProvider.categories.get(0); 
		for( Integer pos : positions ) {
			// Unboxing to int makes remove(int) delete by index rather than by object. One index
			// serves both lists because countMatches filled items from these children in their
			// order.
			int i = pos;
			CloudFileEntry file = ((CloudFileEntry)apps.get(selectedPosition)).getChildren().remove(i);
			
			category.setCount(category.getCount() - 1);
			// Example: totalSize 5000, with a removed file of totalSize 1000 and size 200, leaves
			// 3800, and count 3 becomes 2.
			category.setTotalSize(category.getTotalSize() - file.getTotalSize() - file.getSize());
			
			items.remove(i);
		}
		
		// Counters are clamped so that repeated removals cannot leave them negative.
		if( category.getCount() <= 0 )
			category.setCount(0);
		if( category.getTotalSize() <= 0 )
			category.setTotalSize(0);
	}
}
