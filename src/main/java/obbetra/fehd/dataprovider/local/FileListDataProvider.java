/*
 * Holds the entry list, current path and hidden-file setting shared by the file-system providers,
 * while subclasses fill the list in loadEntries. A load either rereads the path through
 * loadEntries or, once after mode 2 of setSortMode has removed selected entries, keeps the
 * shortened list; the first full load also shows the introductory pages. Clicks, long clicks and
 * selection all read the same list by position, so positions are only meaningful against the list
 * as last loaded and as sorted by onDataChanged.
 */
package obbetra.fehd.dataprovider.local;

import android.annotation.TargetApi;
import android.os.Build;
import android.view.View;
import android.widget.AdapterView;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.holoeverywhere.widget.CheckedTextView;

import com.valvolio.file.FileFactory;

import obbetra.fehd.FeApp;
import obbetra.fehd.BrowserCallback;
import obbetra.fehd.R;
import obbetra.fehd.dataprovider.FileDragListener;
import obbetra.fehd.dataprovider.FileEntry;
import obbetra.fehd.dataprovider.EntryResolver;
import obbetra.fehd.dataprovider.ListItemSpec;
import obbetra.fehd.dataprovider.ResultListener;
import obbetra.fehd.dataprovider.adapter.BaseFileAdapter;
import obbetra.fehd.dataprovider.adapter.BaseListProvider;
import obbetra.fehd.dataprovider.adapter.ReverseComparator;
import obbetra.fehd.dataprovider.adapter.SelectableProvider;
import obbetra.fehd.actions.PathChoicePicker;
import obbetra.fehd.pagertab.pagedata.loading.FileListFragment;
import obbetra.fehd.pagertab.search.FileSearchList;
import obbetra.fehd.settings.SettingsStore;
import obbetra.fehd.toolbar.FileActions;
import obbetra.fehd.helper.BootPageUtil;
import obbetra.fehd.helper.DeviceUtils;
import obbetra.fehd.helper.FileUtils;

/**
 * 文件系统DataProvider
 */
public abstract class FileListDataProvider extends BaseListProvider implements
		SelectableProvider, EntryResolver, ResultListener {
	/**
	 * Created once in init and never replaced here; subclasses get it through getEntries and clear
	 * and refill it in place.
	 */
	private List<FileEntry> entries;
	private String currentPath;
	private boolean showHidden;
	/**
	 * When false, the next load for the same path reuses the current list instead of loading it
	 * again. Only sort mode 2 sets it false.
	 */
	private boolean needsReload = true;//加载完毕后是否需要重刷

	public FileListDataProvider() {
		init();
	}

	public FileListDataProvider(FileListFragment<?> parent, ListItemSpec adapter) {
		super(parent, (BaseFileAdapter) adapter);
		init();
	}

	/**
	 * Both constructors end here, so the hosts and the list exist whichever one is used; when
	 * getLister returns null, hidden files are treated as not shown.
	 */
	private void init() {
		refreshShowHidden();
		setTabHost(new FileSearchList(getLister(), this));
		setActionHost(new FileActions(this));
		if (entries == null) {
			entries = new ArrayList<FileEntry>();
		}
	}

	private void refreshShowHidden() {
		if (getLister() != null) {
			showHidden = getLister().settings.isShowHiddenDirs();
		} else {
			showHidden = false;
		}
	}

	@Override
	public final int load(String path, BrowserCallback how) {
		int ret = 0;
		// The kept list serves one call only. The flag goes back to true, so the following load
		// loads again.
		if (!needsReload && currentPath != null && currentPath.equals(path)
				&& entries != null) {
			// 不需刷新
			needsReload = true;
			// Kept entries go through removeHidden before being counted, so the count returned is
			// that of the list after removeHidden.
			removeHidden(entries);
			ret = entries.size();
		} else {
			SettingsStore settings = FeApp.getSettings();
			// The flag is set before the pages are shown, so they are not requested again. Devices
			// before Honeycomb get only the pull-to-refresh page, matching onItemLongClick, which
			// starts drags only from Honeycomb on.
			if (settings != null && !settings.isDirBootPage()) {
				settings.setDirBootPage(true);
				if (DeviceUtils.getSdkVersion() >= Build.VERSION_CODES.HONEYCOMB) {
					BootPageUtil
							.showBootPage(
									new int[][] {
											{
													R.drawable.boot_page_long_press,
													R.string.boot_page_dir_long_press },
											{
													R.drawable.boot_page_pull_to_refresh,
													R.string.boot_page_dir_pull_to_refresh } },
									R.layout.boot_page_dir_1);
				} else {
					BootPageUtil
							.showBootPage(
									new int[][] { {
											R.drawable.boot_page_pull_to_refresh,
											R.string.boot_page_dir_pull_to_refresh } },
									R.layout.boot_page_dir_1);
				}
			}
			ret = loadEntries(path, how);
		}
		return ret;
	}

	/**
	 * 重刷文件列表
	 */
	public abstract int loadEntries(String path, BrowserCallback how);

	public boolean isShowHidden() {
		return showHidden;
	}

	public List<FileEntry> getEntries() {
		return entries;
	}

	@Override
	public String getCurrentPath() {
		return this.currentPath;
	}

	@Override
	public void setPath(String path) {
		this.currentPath = path;
	}

	@Override
	public void setSortMode(int sm) {
		switch (sm) {
		// Mode 2 does not sort. It removes the selected entries from the list, skips positions
		// past the end, and keeps the shortened list for the next load of the same path.
		// removeAll drops every entry equal to a selected one.
		case 2:
			if (entries != null && entries.size() > 0) {
				Set<Integer> selectedPositions = getSelectedPositions();
				if (selectedPositions != null
						&& selectedPositions.size() != 0) {

					List<FileEntry> fes = new ArrayList<FileEntry>();
					int size = entries.size();
					// For example, with 5 entries and positions {1, 7} selected, only entry 1 is
					// collected and removed.
					for (int i : selectedPositions) {
						if (size > i)
							fes.add(entries.get(i));
					}
					entries.removeAll(fes);
					needsReload = false;
				}
			}
			break;

		default:
			super.setSortMode(sm);
			break;
		}
	}

	@Override
	public void refresh() {
		super.refresh();
		// Rereads the hidden-file setting so a changed preference applies to the next load.
		refreshShowHidden();
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View v, int position,
			long id) {
		CheckedTextView ctv;
		// Mode 1 rows hold the checkbox under ctv_sel and other modes under ctv_select, as in the
		// bookmark list.
		if (getMode() == 1) {
			ctv = (CheckedTextView) v.findViewById(R.id.ctv_sel);
		} else {
			ctv = (CheckedTextView) v.findViewById(R.id.ctv_select);
		}
		if (!ctv.isChecked()) {
			setItemSelected(position, true);
			ctv.toggle();
		}
		if (DeviceUtils.getSdkVersion() >= Build.VERSION_CODES.HONEYCOMB) {
			// The casts require the active page's view factory to be a FileListAdapter whose
			// listener is a FileDragListener. The drag carries the selected entries through that
			// listener, with the row view as local state.
			FileDragListener dragListener = (FileDragListener) ((FileListAdapter) appController.getActivePage()
					.getViewFactory()).getDragListener();
			List<FileEntry> selected = new ArrayList<FileEntry>();
			for (Object object : getSelectedItems()) {
				FileEntry resolveEntry = resolveEntry(object);
				if (resolveEntry != null) {
					selected.add(resolveEntry);
				}
			}
			if (selected != null && selected.size() > 0) {
				dragListener.setEntries(selected);
				v.startDrag(null,
						dragListener.createShadowBuilder(v, getLister()),
						v, 0);
			}
			// Drag mode is switched on even when no selected item resolved and no drag was
			// started.
			setDragMode(true);
			return true;
		}
		return true;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View v, int position,
			long id) {
		// Empty lists and positions past the end are ignored.
		if (entries == null || entries.size() == 0 || position >= entries.size())
			return;
		FileEntry entry = entries.get(position);

		// In pick mode only plain files (type 0) are returned; directories still navigate, and
		// other types fall through to the file opener.
		if (getLister().isPickMode() && entry.getType() == 0) {
			File file = FileFactory.toFile(entry.getFullPath());
			getLister().returnFileResult(file);
			getLister().finish();
		} else {
			if (entry.getType() == 1) {
				appController.navigateTo(entry.getFullPath(), getProviderType());
			} else {
				FileUtils.openFileSmart(getEntryAt(position), getLister());
			}

		}
	}

	@Override
	public List<String> getItemNames() {
		// An empty list gives null, not an empty list of names.
		if (entries == null || entries.size() <= 0)
			return null;
		List<String> names = new ArrayList<String>(entries.size());
		for (FileEntry e : entries) {
			names.add(e.getName());
		}
		return names;
	}

	@Override
	public void onDataChanged() {
		if (entries != null && entries.size() > 0) {
			Comparator<? super FileEntry> comparator = getComparator();
			if (comparator != null) {
				// Direction 1 sorts in reverse by wrapping the comparator in ReverseComparator; a
				// null comparator leaves the order as loaded.
				if ((this.getSortDirection() == 1)) {
					Collections.sort(entries, new ReverseComparator(this, comparator));
				} else {
					Collections.sort(entries, comparator);
				}
			}
		}
	}

	@Override
	public String getItemName(int position) {
		if (entries != null && entries.size() > 0 && position < entries.size()) {
			return entries.get(position).getName();
		}
		return null;
	}

	@Override
	public String getNameAt(int position) {
		if (entries != null && entries.size() > 0 && position < entries.size()) {
			return entries.get(position).getFullPath();
		}
		return null;
	}

	public String getPath() {
		return this.currentPath;
	}

	public FileEntry getEntry(int position) {
		if (entries != null && entries.size() > 0 && position < entries.size()) {
			return entries.get(position);
		}
		return null;
	}

	/* === EntryResolver === */
	@Override
	public FileEntry getEntryAt(int position) {
		// Unlike getEntry there is no range check, so an out-of-range position throws.
		return entries.get(position);
	}

	public void setCurrentPath(String currentPath) {
		this.currentPath = currentPath;
	}

	@Override
	public FileEntry resolveEntry(Object entryOrAction) {
		// Selected items from this provider are the FileEntry objects themselves, so resolving is
		// a cast and any other type throws ClassCastException.
		return (FileEntry) entryOrAction;
	}

	@Override
	public Set<Object> getSelectedItems() {
		Set<Integer> selectedPositions = getSelectedPositions();
		Set<Object> fileList = new HashSet<Object>();
		// Positions index entries directly; the size test only skips the lookups when the list is
		// empty.
		for (Integer i : selectedPositions) {
			if (entries.size() > 0)
				fileList.add(entries.get(i));
		}
		return fileList;
	}

	@Override
	public Object getItem(int position) {
		return entries.get(position);
	}

	/** === ResultListener === */
	@Override
	public void onResult(String path) {
		PathChoicePicker.showPathDialog(getLister(),
				appController.getBrowserCallback());
	}

}
