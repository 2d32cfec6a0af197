/*
 * Lists the children of a folder reached through VfsFile and keeps each listing in a static map of
 * soft references keyed by path. countMatches reuses a cached listing unless a reload is asked
 * for, invalidateCache was called, the path is not in the map, or its reference was reclaimed;
 * otherwise it calls load. onDataChanged sorts items in place, and since items is the same list
 * the cache refers to, a sort or removeItem changes the cached listing too. Lookups by position
 * wrap the listed VfsFile in a VfsFileItem. The scheme of the current folder gives the server
 * type, and the scheme of an entry decides whether it is remote.
 */
package obbetra.fehd.dataprovider.menu;

import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.holoeverywhere.widget.CheckedTextView;

import obbetra.fehd.AppController;
import obbetra.fehd.BrowserCallback;
import obbetra.fehd.R;
import obbetra.fehd.dataprovider.EntryResolver;
import obbetra.fehd.dataprovider.FileEntry;
import obbetra.fehd.dataprovider.ListItemSpec;
import obbetra.fehd.dataprovider.adapter.BaseFileAdapter;
import obbetra.fehd.dataprovider.adapter.BaseListProvider;
import obbetra.fehd.dataprovider.adapter.SelectableProvider;
import obbetra.fehd.dataprovider.cloud.CloudEntryProvider;
import obbetra.fehd.helper.FileUtils;
import obbetra.fehd.pagertab.pagedata.loading.FileListFragment;
import obbetra.fehd.pagertab.search.FileSearchList;
import obbetra.fehd.toolbar.ZipToolbarAction;

@SuppressWarnings("rawtypes")
public class CachedFileProvider extends BaseListProvider implements SelectableProvider, CloudEntryProvider,EntryResolver {
	
	/**
	 * Set by countMatches; getRoot builds the root entry from it.
	 */
	private String currentPath;
	/**
	 * Static, shared by all instances and keyed by path. It is created lazily in countMatches.
	 */
	private static Map<String,SoftReference<List<VfsFile>>> cache = null;
	
	private List<VfsFile> items = null;
	/**
	 * Per instance, while the cache is shared, so invalidating one provider leaves the others
	 * reading the cache.
	 */
	private boolean cacheInvalid = false;
	public static final String[] CHARSETS = new String[] {"UTF-8", "ISO8859-1", "CP1251", "GBK", "BIG5", "GB2312"};
	/**
	 * Public and static, so changing either one applies to every instance.
	 */
	public static String defaultCharset = CHARSETS[0];
	public static String fallbackCharset = CHARSETS[1];
	/**
	 * Replaced on each load and on each cache hit; getServerType reads its scheme.
	 */
	private VfsFile currentFolder;

	/**
	 * Builds a provider with no page, tab host or action host; fileFromPath uses it.
	 */
	public CachedFileProvider() {
	}
	
	public CachedFileProvider(final FileListFragment<?> pageData, final ListItemSpec ad) {
		super(pageData, (BaseFileAdapter) ad);
		initProviders();
	}
	
	private void initProviders() {
		setTabHost(new FileSearchList(getLister(), this));
		setActionHost(new ZipToolbarAction(this));
	}

	@Override
	public int countMatches(final String path, final BrowserCallback cb, final boolean reload) {
		currentPath = path;
		int fileCount = 0;
		// The cache is created only here, so load must not run before the first countMatches, or
		// cache.put throws NullPointerException.
		if(cache == null ) {
			cache = new HashMap<String,SoftReference<List<VfsFile>>>();
		}
		if(reload || shouldReload(path, reload)) {
			// load gives -1 when the folder is not attached or its listing is null. In the
			// first case items keeps the previous listing.
			fileCount = load(path, cb);
		} else {
			// Reached only when shouldReload found a live reference, but a soft reference can be
			// cleared between that check and this get, hence the null test.
			final List<VfsFile> cached = cache.get(path).get();
			if(cached == null) {
				fileCount = load(path, cb);
			} else {
				items = cached;
				// A cache hit still makes a new VfsFile, so currentFolder follows the path.
				currentFolder = new VfsFile(this, path);
				fileCount = items.size();
			}
		}
		return fileCount;
	}
	
	private boolean shouldReload(final String path, final boolean reload) {
		boolean shouldReload = false;
		if(cache == null) {
			shouldReload = true;
		}else if(reload || cacheInvalid 
				|| (cache != null && !cache.containsKey(path))
				) {
			shouldReload = true;
		}else {
			// the cached listing may have been reclaimed
			if(cache.get(path).get() == null) {
				// The cleared reference is removed so the map does not keep empty entries.
				cache.remove(path);
				shouldReload = true;
			}else {
				shouldReload = false;
			}
		}
		return shouldReload;
	}

	@Override
	public final int load(final String path, final BrowserCallback cb) {
		// currentFolder is replaced even when listing then fails.
		currentFolder = new VfsFile(this, path);
		if(currentFolder.isAttached()) {
			items = currentFolder.listChildren();
			if(items != null) {
				// The same list object goes into the cache, so later changes to items show up in
				// the cached listing.
				cache.put(path, new SoftReference<List<VfsFile>>(items));
				cacheInvalid = false;
				return items != null ? items.size() : -1;
			}
		} 
		return -1;
	}

	@Override
	public final boolean isLoading() {
		return true;
	}
	
	public void removeItem(String path) {
		List<VfsFile> vfsChildren = items;
		if(vfsChildren == null || vfsChildren.size() == 0) return;
		// Only the first child whose name matches is removed, and the loop breaks right away so
		// the list is not changed mid-iteration.
		for(VfsFile vf:vfsChildren) {
			if(path.equals(vf.name)) {
				vfsChildren.remove(vf);
				break;
			}
		}
	}

	/**
	 * Only sets a flag; the next countMatches lists again.
	 */
	public void invalidateCache() {
		cacheInvalid = true;
	}
	
	@Override
	public final void onDataChanged() {
		if(hasItems()) {
			final Comparator<VfsFile> comparator = createComparator();
			if(comparator != null) {
				// Direction 1 wraps the comparator to reverse the order; any other value sorts
				// ascending. The sort works in place on the shared list.
				if (getSortDirection()==1) {
					Collections.sort(items, new ReverseComparator(this, comparator));
				}else {
					 Collections.sort(items, comparator);
				}
			}
		}
	}

	
	private Comparator<VfsFile> createComparator() {
		// An unknown sort field falls back to sorting by name.
		return getSortField() == R.string.sort_by_name ? new NameComparator(this)
				: getSortField() == R.string.sort_by_type ? new FolderFirstNameComparator(this)
				: getSortField() == R.string.sort_by_last_modify ? new ModifiedDateComparator(this)
				: getSortField() == R.string.sort_by_size ? new SizeComparator(this)
				: new NameComparator(this);
	}

	@Override
	public final int getProviderType() {
		return 9;
	}

	@Override
	public final List<String> getItemNames() {
		if(hasItems()) {
			List<String> names = new ArrayList<String>(items.size());
			for(int i= 0; i < items.size() ; i++){
				names.add(items.get(i).getName());
			}
			return names;
		}else {
			// Gives null, not an empty list, when nothing has been loaded.
			return null;
		}
		
	}

	public FileEntry getFileAt(int position) {
		// Gives null when nothing is loaded or the position is past the end; the last flag is
		// false here, while getEntryAt passes true.
		return hasItems() && position < items.size() ? new VfsFileItem(this, items.get(position),true, false) : null;
	}

	@Override
	public String getItemName(int position) {
		String name = null;
		if(hasItems() && items.size() > position) {
			VfsFile file = items.get(position);
			// A null element gives an empty string, and an unloaded list or a position out of
			// range gives null.
			name = file == null ? "" : file.getDisplayName();
		}
		return name;
	}
	
	@Override
	public final boolean onItemLongClick(final AdapterView<?> adapterView, 
			final View v,
			final int position, final long itemId) {
		// With nothing loaded the long click is not consumed.
		if(!hasItems()) return false;
		final CheckedTextView cb ;
		// mode 1 is the icon view
		if(getMode() == 1) {
			cb = (CheckedTextView)v.findViewById(R.id.ctv_sel);
		}else {
			cb = (CheckedTextView)v.findViewById(R.id.ctv_select);
		}
		if(!cb.isChecked()) {
			setItemSelected(position, true);
			cb.toggle();
		}
		return true;
	
	}
	
	@Override
	public final void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
		if(hasItems()){
			final VfsFile file = items.get(position);
			if(file != null) {
				if(file.isFolder()) {
					final String fullPath = file.getUri();
					// Folders open by URI with provider type 9, the same value getProviderType
					// gives; an entry that is neither folder nor file does nothing.
					final int fileCount = 9;
					AppController.openFolder(fullPath, fileCount);
				}else if(file.isFile()) {
					FileUtils.openFileSmart(getEntryAt(position), getLister());
				}
			}
		}
	}
	
	private boolean hasItems() {
		return items != null;
	}

	
	@Override
	public void refresh() {
		super.refresh();
	}

	@Override
	public String getNameAt(int position) {
		if(items == null || items.size() <= position) return null;
		// Gives the entry's URI, which getItem and getSelectedItems use to rebuild files.
		return items.get(position).getUri();
	}
	
	@Override
	public Set<Object> getSelectedItems() {
		if(hasItems()) {
			final Set<Integer> selection = getSelectedPositions();
			final Set<Object> result = new HashSet<Object>();
			for(Integer position : selection) {
				// Each selected entry is rebuilt from its URI as a new VfsFile instead of reusing
				// the listed object.
				result.add(new VfsFileItem(this, new VfsFile(this,items.get(position).getUri()), true, true));
			}
			return result;
		}else {
			return null;
		}
	}

	@Override
	public Object getItem(int position) {
		// Returns a new VfsFile for the URI, or null when the position is past the end.
		return items.size() > position ? new VfsFile(this, items.get(position).getUri()) : null;
	}

	@Override
	public FileEntry getEntryAt(int position) {
		if(items == null || items.size() <= position) return null;
		return  new VfsFileItem(this, items.get(position), true, true);
	}
	
	@Override
	public FileEntry resolveEntry(Object item) {
		if(item == null) return null;
		// A VfsFile is wrapped, a VfsFileItem is passed through, and any other type gives null.
		return item instanceof VfsFile ? new VfsFileItem(this, (VfsFile)item, true, true) 
				: item instanceof VfsFileItem ? (VfsFileItem)item 
				: null;
	}

	@Override
	public FileEntry getRoot() {
		if(currentPath != null){
			Log.i("FileProvider", "path=="+currentPath);
			return new VfsFileItem(this, new VfsFile(this,currentPath), true, true);
		}
		return null;
	}

	@Override
	public FileEntry getEntryByPath(final String path) {
		return new VfsFileItem(this, new VfsFile(this, path), true, true);
	}
	
	public static FileEntry fileFromPath(String path) {
		// A static helper that needs no instance: the item and its file each get their own new
		// no-argument provider.
		return new VfsFileItem(new CachedFileProvider(),new VfsFile(new CachedFileProvider(),path), true, true);
	}

	public String getProtocol(FileEntry file) {
		if(file instanceof VfsFileItem) {
			VfsFileItem item = (VfsFileItem)file;
			return item.getFile().getScheme();
		}else {
			return null;
		}
	}

	public boolean isRemote(FileEntry file) {
		String protocol = getProtocol(file);
		// Only ftp, ftps, sftp and smb count as remote; any other scheme, or a non-VfsFileItem
		// entry, gives false.
		return protocol != null 
				&& ("ftp".equals(protocol) || "ftps".equals(protocol) || "sftp".equals(protocol)
				|| "smb".equals(protocol));
	}

	public int getServerType() {
		// Gives -1 without an attached folder; otherwise, for example, ftp gives 1, smb 0, ftps 2,
		// sftp 3 and any other scheme 5.
		int serverType = -1;
		if(currentFolder != null && currentFolder.isAttached()) {
			final String protocol = currentFolder.getScheme();
			if("ftp".equals(protocol)) {
				serverType = 1;
			}else if("smb".equals(protocol)){
				serverType = 0;
			}else if("ftps".equals(protocol)){
				serverType = 2;
			}else if("sftp".equals(protocol)){
				serverType = 3;
			}else {
				serverType = 5;
			}
		}
		return serverType;
	}

	@Override
	public FileEntry[] getEntries() {
		FileEntry entry = getRoot();
		// Lists the children again through the root entry rather than returning items.
		return entry != null ? entry.listChildren() : null; 
	}
}
