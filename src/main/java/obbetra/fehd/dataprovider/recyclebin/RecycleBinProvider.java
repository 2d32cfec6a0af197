/*
 * Lists the rows of the recycle_bin table through its own RecycleBinDatabase and lets the user
 * select them by long press. load reloads every row, shows the recycle-bin boot page once, and
 * overwrites the stored count and size with totals computed from the rows. Entries are resolved by
 * their recycle-bin path to local file entries for use by the toolbar action and tasks.
 */
package obbetra.fehd.dataprovider.recyclebin;

import android.view.View;
import android.widget.AdapterView;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.holoeverywhere.widget.CheckedTextView;

import obbetra.fehd.BrowserCallback;
import obbetra.fehd.FeApp;
import obbetra.fehd.R;
import obbetra.fehd.dataprovider.EntryResolver;
import obbetra.fehd.dataprovider.FileEntry;
import obbetra.fehd.dataprovider.ListItemSpec;
import obbetra.fehd.dataprovider.adapter.BaseFileAdapter;
import obbetra.fehd.dataprovider.adapter.BaseListProvider;
import obbetra.fehd.dataprovider.adapter.SelectableProvider;
import obbetra.fehd.dataprovider.local.LocalFileDataProvider;
import obbetra.fehd.pagertab.pagedata.loading.FileListFragment;
import obbetra.fehd.settings.SettingsStore;
import obbetra.fehd.toolbar.RecycleBinToolbarAction;
import obbetra.fehd.helper.BootPageUtil;

public class RecycleBinProvider extends BaseListProvider implements SelectableProvider, EntryResolver {
	
	/**
	 * A separate instance from the static one in RecycleBinManager; both work on the same table.
	 */
	private RecycleBinDatabase database = null;
	/**
	 * Null until load runs; getItem, getItemName and selection lookups depend on it.
	 */
	private ArrayList<RecycleBinItem> items;
	
	public RecycleBinProvider(FileListFragment<?> lister, ListItemSpec spec) {
		super(lister, (BaseFileAdapter) spec);
		init();
	}

	private void init() {
		database = new RecycleBinDatabase(getLister());
		
		setActionHost(new RecycleBinToolbarAction(this));
	}

	@Override
	public int load(String path, BrowserCallback callback) {
		items = database.loadItems();
		SettingsStore settings = FeApp.getSettings();
		// The flag is set before the page is shown, so the boot page appears only once.
		if(settings!=null && !settings.isRecycleBinBootPage()){
			settings.setRecycleBinBootPage(true);
			BootPageUtil.showBootPage(new int[][]{
					{R.drawable.boot_page_recycle_bin,R.string.boot_page_recycle_bin}}, R.layout.boot_page_dir_1);
		}
		long size = 0;
		for(int idx=0; idx<items.size(); idx++){
			size += items.get(idx).getFileSize();
		}
		// Totals are recomputed from the rows, e.g. sizes 100 and 250 store count 2 and size 350.
		// This replaces whatever updateStats has accumulated.
		settings.setFeRecycleBinCount(items.size());
		settings.setFeRecycleBinSize(size);
		return items.size();
	}

	@Override
	public boolean isLoading() {
		return false;
	}

	@Override
	public int getProviderType() {
		return 80;
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public Set<Object> getSelectedItems() {
		// Selected positions index items as last loaded, so a reload that changes the row order
		// would change which item a position names.
		Set<Integer> selectedPositions = getSelectedPositions();
		Set<Object> resSelItems = new HashSet<Object>();
		for(Integer position : selectedPositions){
			Object obj = items.get(position);
			resSelItems.add(obj);
		}
		return resSelItems;
	}

	@Override
	public List<String> getItemNames() {
		ArrayList<String> names = new ArrayList<String>();
		for(RecycleBinItem rb : items){
			names.add(rb.getFileName());
		}
		return names;
	}

	@Override
	public String getItemName(int position) {
		return items.get(position).getFileName();
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view,
			int position, long id) {
		// Mode 1 rows use the ctv_sel box and other modes use ctv_select. A long press only
		// selects an item and never clears a selection.
		if(getMode()==1){
			CheckedTextView ctvSelBox = (CheckedTextView)view.findViewById(R.id.ctv_sel);
			if(!ctvSelBox.isChecked()){
				setItemSelected(position, true);
				ctvSelBox.toggle();
			}
		}else{
			CheckedTextView ctvSelBox = (CheckedTextView)view.findViewById(R.id.ctv_select);
			if(!ctvSelBox.isChecked()){
				setItemSelected(position, true);
				ctvSelBox.toggle();
			}
		}
		return true;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		
	}

	@Override
	public String getNameAt(int position) {
		// Returns the path inside the bin rather than the display name, which getEntryAt turns
		// into a file entry.
		return items.get(position).getRecycleBinPath();
	}

	@Override
	public FileEntry getEntryByPath(String path) {
		return LocalFileDataProvider.fromPath(path);
	}

	@Override
	public FileEntry getEntryAt(int position) {
		return getEntryByPath(getNameAt(position));
	}

	@Override
	public FileEntry resolveEntry(Object item) {
		RecycleBinItem rbi = (RecycleBinItem)item;
		// Resolves to the file at its current location in the bin, not its original path.
		return getEntryByPath(rbi.getRecycleBinPath());
	}
	
	@Override
	public FileEntry getRoot() {
		return null;
	}
}
