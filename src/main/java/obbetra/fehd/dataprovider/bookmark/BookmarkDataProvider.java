/*
 * Presents the saved bookmarks as a browsable list whose rows and paths come straight from
 * BookmarkManager by position, with no entry list of its own. Every entry it hands out is rebuilt
 * from the bookmark's path through LocalFileDataProvider.fromPath or EntryLookup.fromPath, so
 * clicks, selection and file actions see ordinary local entries. A click either returns a file to
 * a picking caller or navigates into or opens the entry, and a long click only adds a row to the
 * selection.
 */
package obbetra.fehd.dataprovider.bookmark;

import android.view.View;
import android.widget.AdapterView;

import java.io.File;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.holoeverywhere.widget.CheckedTextView;

import com.valvolio.file.FileFactory;

import obbetra.fehd.FeApp;
import obbetra.fehd.BrowserCallback;
import obbetra.fehd.R;
import obbetra.fehd.bookmark.Bookmark;
import obbetra.fehd.bookmark.BookmarkManager;
import obbetra.fehd.dataprovider.EntryLookup;
import obbetra.fehd.dataprovider.EntryResolver;
import obbetra.fehd.dataprovider.FileDataProvider;
import obbetra.fehd.dataprovider.FileEntry;
import obbetra.fehd.dataprovider.Marker;
import obbetra.fehd.dataprovider.ListItemSpec;
import obbetra.fehd.dataprovider.adapter.BaseFileAdapter;
import obbetra.fehd.dataprovider.adapter.BaseListProvider;
import obbetra.fehd.dataprovider.adapter.SelectableProvider;
import obbetra.fehd.dataprovider.local.LocalFileDataProvider;
import obbetra.fehd.pagertab.pagedata.loading.FileListFragment;
import obbetra.fehd.toolbar.FileActions;
import obbetra.fehd.helper.AppUtils;
import obbetra.fehd.helper.FileUtils;

public class BookmarkDataProvider extends BaseListProvider implements SelectableProvider, EntryResolver, Marker {

	public BookmarkDataProvider(FileListFragment<?> parent, ListItemSpec adapter) {
		super(parent, (BaseFileAdapter) adapter);
		initActionHost();
	}

	private void initActionHost() {
		setActionHost(new FileActions(this));
	}

	@Override
	public int load(String path, BrowserCallback how) {
		// Reloading first means the count that is returned and saved into settings reflects the
		// stored bookmarks at this call, not an earlier figure.
		BookmarkManager.reload();
		int count = BookmarkManager.getCount();
		FeApp.getSettings().setFavCount(count);
		return count;
	}

	@Override
	public boolean isLoading() {
		return false;
	}

	@Override
	public void onDataChanged() {
	}

	@Override
	public int getProviderType() {
		return 2;
	}

	@Override
	public List<String> getItemNames() {		
		return BookmarkManager.getNames();
	}

	@Override
	public String getItemName(int position) {
		return BookmarkManager.getBookmark(position).getName();
	}
	
	
	
	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View v, int position, long id) {
		CheckedTextView ctv;
		// Mode 1 rows hold the checkbox under ctv_sel and other modes under ctv_select; the cast
		// assumes the view found is a CheckedTextView.
		if (getMode() == 1) {
			ctv = (CheckedTextView) v.findViewById(R.id.ctv_sel);
		} else {
			ctv = (CheckedTextView) v.findViewById(R.id.ctv_select);
		}

		// A long click only ever selects: a row that is already checked stays checked and nothing
		// is toggled off. Returning true consumes the event, so no normal click follows.
		if (!ctv.isChecked()) {
			setItemSelected(position, true);
			ctv.toggle();
		}
		return true;
	}
	

	@Override
	public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
		FileEntry e = getEntryAt(position);
		if (getLister().isPickMode()) {
			// In pick mode only a path that exists as a local file is returned. A missing file, or
			// a path FileFactory cannot map, shows the toast and the picker stays open.
			File file = FileFactory.toFile(e.getFullPath());
			if (file != null && file.exists()) {
				getLister().returnFileResult(file);
				getLister().finish();
			} else {
				AppUtils.showToast(getLister(), R.string.cannot_select_remote_file);
			}
		} else {
			// The type comes from the entry's own provider, not from this list. Entries built by
			// LocalFileDataProvider.fromPath report 0.
			FileDataProvider p = e.getProvider();
			int num = p.getProviderType();
			// Type 1 is a directory and is browsed with type num; anything else is handed to the
			// file opener.
			if (e.getType() == 1) {
				appController.navigateTo(e.getFullPath(), num);
			} else {
				FileUtils.openFileSmart(e, getLister());
			}
		}
	}

	@Override
	public String getNameAt(int position) {
		// Returns the bookmark's path, not its display name, which getItemName gives instead.
		return BookmarkManager.getBookmark(position).getPath();
	}

	/* === EntryResolver === */
	@Override
	public FileEntry getRoot() {
		return null;
	}

	@Override
	public FileEntry getEntryByPath(String path) {
		return LocalFileDataProvider.fromPath(path);
	}

	@Override
	public FileEntry getEntryAt(int position) {
		return LocalFileDataProvider.fromPath(getNameAt(position));
	}

	@Override
	public FileEntry resolveEntry(Object entryOrAction) {
		// Bookmarks, entries and files are all reduced to a path and rebuilt as local entries; any
		// other object yields null.
		if (entryOrAction instanceof Bookmark) {
			return LocalFileDataProvider.fromPath(((Bookmark) entryOrAction).getPath());
		} else if (entryOrAction instanceof FileEntry) {
			return LocalFileDataProvider.fromPath(((FileEntry) entryOrAction).getFullPath());
		} else if (entryOrAction instanceof File) {
			return LocalFileDataProvider.fromPath(((File) entryOrAction).getPath());
		}
		return null;
	}
	
	@Override
	public Set<Object> getSelectedItems() {
		Set<Integer> checked = getSelectedPositions();
		Set<Object> fileList = new HashSet<Object>();
		// Selected positions index BookmarkManager directly, so they only match the intended
		// bookmarks while the bookmark order is unchanged since the list was shown.
		if (checked.size() > 0) {
			for (Integer i : checked) {
				String path = BookmarkManager.getPath(i.intValue());
				fileList.add(EntryLookup.fromPath(path));
			}
		}
		return fileList;
	}
	
	
	@Override
	public Object getItem(int position) {
		// The item here is a File, not a FileEntry as in the file-system providers.
		return FileFactory.toFile(getNameAt(position));
	}
}
