/*
 * Lists the files that carry one tag, the one held in the static storage field. load fetches them
 * from TagManager by tag id into items, and each list position then maps to one TaggedFile.
 * Lookups by position build a FileEntry from that file's stored path, and FolderItemAdapter reads
 * names, paths and entries this way to bind each row. A click either returns a picked local file
 * or opens the entry as a folder or a file. A long click only marks the row as selected, and the
 * selection getters read positions kept by the base class.
 */
package obbetra.fehd.dataprovider.folder3;

import android.view.View;
import android.widget.AdapterView;

import com.valvolio.tag.TagManager;
import com.valvolio.tag.TagRecord;
import com.valvolio.tag.TaggedFile;
import com.valvolio.file.PathUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.holoeverywhere.widget.CheckedTextView;

import obbetra.fehd.AppController;
import obbetra.fehd.BrowserCallback;
import obbetra.fehd.R;
import obbetra.fehd.dataprovider.EntryLookup;
import obbetra.fehd.dataprovider.EntryResolver;
import obbetra.fehd.dataprovider.FileEntry;
import obbetra.fehd.dataprovider.ListItemSpec;
import obbetra.fehd.dataprovider.Marker;
import obbetra.fehd.dataprovider.adapter.BaseFileAdapter;
import obbetra.fehd.dataprovider.adapter.BaseListProvider;
import obbetra.fehd.dataprovider.adapter.SelectableProvider;
import obbetra.fehd.dataprovider.local.LocalFileDataProvider;
import obbetra.fehd.helper.AppUtils;
import obbetra.fehd.helper.FileUtils;
import obbetra.fehd.pagertab.pagedata.loading.FileListFragment;
import obbetra.fehd.toolbar.FileActions;

/**
 * Lists the files carrying the tag held in the static storage. Positions index into items, which
 * only load fills, so load must run before any lookup by position.
 */
@SuppressWarnings("rawtypes")
public class FileListProvider extends BaseListProvider implements
		SelectableProvider, EntryResolver,Marker {
	/**
	 * Replaced as a whole on each load, never appended to, so positions refer to the latest load
	 * only.
	 */
	private ArrayList<TaggedFile> items=null;
	/**
	 * Static, so every instance shares one tag. It must be set before load or getTagName, or
	 * both throw on null.
	 */
	public static TagRecord storage = null;

	public FileListProvider(FileListFragment<?> pagedata, ListItemSpec ad) {
		super(pagedata, (BaseFileAdapter) ad);
		// Toolbar actions get this provider as their host.
		setActionHost(new FileActions(this));

	}
	
	
	@Override
	public int load(String path, final BrowserCallback cb) {
		// path and cb are not used; the tag id alone decides the listing, and the returned count
		// is the list size.
		items = TagManager.getFilesByTag(storage.getTagId());
		return items.size();
	}

	@Override
	public boolean isLoading() {
		return false;
	}

	@Override
	public int getProviderType() {
		return 2;
	}

	@Override
	public List<String> getItemNames() {
		List<String> temp = new ArrayList<String>();
		// Throws if load has not run yet, because items is still null.
		for(TaggedFile entry:items){
			temp.add(entry.getName());
		}
		return temp;
	}

	@Override
	public String getItemName(int position) {
		// Gives the display name, while getNameAt gives the stored path; the adapter shows both on
		// a row.
		return items.get(position).getName();
	}


	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		final obbetra.fehd.dataprovider.FileEntry entry = getEntryAt(position);
		// In pick mode only a path that maps to an existing File can be returned; otherwise a
		// toast is shown and the screen stays open.
		if(getLister().isPickMode()) {
			final File f = PathUtils.toFile(entry.getFullPath());
			if(f == null || !f.exists()) {
				AppUtils.showToast(getLister(), R.string.cannot_select_remote_file);
			}else {
				// The picked file goes to the lister first, then the lister is finished.
				getLister().openFile(f);
				getLister().finish();
			}
		}else {
			// The provider type passed on comes from the entry's own provider, not from this tag
			// list.
			final int fileCount = entry.getProvider().getProviderType();
			// type 1 is a folder
			if(entry.getType() == 1) {
				AppController.openFolder(entry.getFullPath(), fileCount);
			}else {
				FileUtils.openFileSmart(entry, getLister());
			}
		}
	}

	@Override
	public String getNameAt(int position) {
		// Returns the full path, not the name; getEntryAt and getItem both build their entries
		// from it.
		return items.get(position).getPath();
	}

	public String getTagName() {
		return storage.getName();
	}


	@Override
	public obbetra.fehd.dataprovider.FileEntry getRoot() {
		// A tag list has no parent folder, so there is no root entry.
		return null;
	}

	@Override
	public obbetra.fehd.dataprovider.FileEntry getEntryAt(int position) {
		// A new entry is built on every call, and a position past the end of items throws
		// IndexOutOfBoundsException.
		return EntryLookup.fromPath(getNameAt(position));
	}

	@Override
	public obbetra.fehd.dataprovider.FileEntry resolveEntry(Object file) {
		// A FileEntry is passed through, a File is looked up by its path, and anything else, null
		// included, gives null.
		return file instanceof obbetra.fehd.dataprovider.FileEntry ? (obbetra.fehd.dataprovider.FileEntry) file 
				: file instanceof File ? EntryLookup.fromPath(((File)file).getPath()) 
						: null;
	}

	@Override
	public Set<Object> getSelectedItems() {
		final Set<Integer> selection = getSelectedPositions();
		final Set<Object> result = new HashSet<Object>();
		for(Integer position : selection) {
			// Each selected position must still be inside items, which a new load may have
			// shortened.
			result.add(EntryLookup.fromPath(items.get(position).getPath()));
		}
		return result;
	}

	/**
	 * Returns the raw TaggedFile records rather than entries, in the iteration order of the
	 * selection set.
	 */
	public ArrayList<TaggedFile> getSelectedTaggedFiles() {
		final Set<Integer> selection = getSelectedPositions();
		final ArrayList<TaggedFile> result = new ArrayList<TaggedFile>();
		for(Integer position : selection) {
			result.add(items.get(position));
		}
		return result;
	}

	@Override
	public Object getItem(int position) {
		return EntryLookup.fromPath(getNameAt(position));
	}

	@Override
	public obbetra.fehd.dataprovider.FileEntry getEntryByPath(String path) {
		// Lookup by path goes through LocalFileDataProvider, while lookups by position use
		// EntryLookup.
		return LocalFileDataProvider.fromPath(path);
	}
	
	@Override
	public boolean onItemLongClick(final AdapterView<?> parent, 
			final View v,
			final int position, final long id) {
		final CheckedTextView cb ;
		// mode 1 is the icon view
		if(getMode() == 1) {
			cb = (CheckedTextView)v.findViewById(R.id.ctv_sel);
		}else {
			cb = (CheckedTextView)v.findViewById(R.id.ctv_select);
		}
		// A long click only selects and never clears; a row already checked stays checked.
		if(!cb.isChecked()) {
			setItemSelected(position, true);
			cb.toggle();
		}
		// Returning true consumes the long click, so no item click follows it.
		return true;
	
	}

}
