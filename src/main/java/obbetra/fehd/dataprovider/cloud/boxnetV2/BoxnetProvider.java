/*
 * Backs the Box browser tab. load obtains tokens when needed, fetches a folder's items through
 * BoxnetV2Api and stores them as BoxnetFile objects in the static fileCache, keyed by id; each
 * listing is rebuilt from that cache by matching parent ids. The entries list is what the adapter
 * shows, sorted by onDataChanged, and clicks navigate by id or open files. accept handles paste,
 * either uploading from other providers or copying on the server, and caches each reply through
 * cacheEntry and parseEntry.
 */
package obbetra.fehd.dataprovider.cloud.boxnetV2;

import android.view.View;
import android.widget.AdapterView;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

import org.holoeverywhere.widget.CheckedTextView;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import obbetra.fehd.AppController;
import obbetra.fehd.BrowserCallback;
import obbetra.fehd.R;
import obbetra.fehd.dataprovider.FileDataProvider;
import obbetra.fehd.dataprovider.FileEntry;
import obbetra.fehd.dataprovider.EntryResolver;
import obbetra.fehd.dataprovider.ListItemSpec;
import obbetra.fehd.dataprovider.adapter.BaseFileAdapter;
import obbetra.fehd.dataprovider.adapter.BaseListProvider;
import obbetra.fehd.dataprovider.adapter.ItemFilter;
import obbetra.fehd.dataprovider.adapter.ReverseComparator;
import obbetra.fehd.dataprovider.adapter.SelectableProvider;
import obbetra.fehd.dataprovider.cloud.CloudEntryProvider;
import obbetra.fehd.dataprovider.cloud.CloudMenuProvider;
import obbetra.fehd.download.CopyTask;
import obbetra.fehd.helper.AppUtils;
import obbetra.fehd.helper.FileUtils;
import obbetra.fehd.helper.NetworkUtil;
import obbetra.fehd.helper.PathUtils;
import obbetra.fehd.pagertab.pagedata.loading.FileListFragment;

public class BoxnetProvider extends BaseListProvider implements ItemFilter, SelectableProvider, CloudEntryProvider,
		EntryResolver {
	private String currentPath;
	/**
	 * Maps folder id to display name. onItemClick fills it and updateCurrentPath reads it; it is
	 * static, so every provider instance shares it.
	 */
	private static ConcurrentMap<String, String> folderNames = new ConcurrentHashMap<String, String>();
	/**
	 * Starts at "-1" so the first load always counts as a folder change; "root" is stored as "0".
	 */
	private String currentFolderId = "-1";
	/**
	 * Replaced on each successful isFolderLoaded; getRoot and BoxnetFile.getParent return it.
	 */
	BoxnetFile currentFolder = null;
	private List<BoxnetFile> entries;
	/**
	 * Static cache of fetched items by id, shared across instances and with BoxnetFile. Items are
	 * added or overwritten, and BoxnetFile.delete removes them.
	 */
	static Map<String, BoxnetFile> fileCache = new HashMap<String, BoxnetFile>();

	public BoxnetProvider(FileListFragment<?> lister, ListItemSpec spec) {
		super(lister, (BaseFileAdapter) spec);
		initLoader();
	}

	private void initLoader() {
		CloudMenuProvider actionHost = new CloudMenuProvider(this);
		setActionHost(actionHost);
	}

	/**
	 * With searchParentFolders, a failed fetch in isFolderLoaded returns -1 before load runs; that
	 * check also fetches and caches as a side effect.
	 */
	@Override
	public int countMatches(String hierachyTree, BrowserCallback callback, boolean searchParentFolders) {

		if (searchParentFolders && !this.isFolderLoaded(hierachyTree)) {
			return -1;

		} else {
			return load(hierachyTree, callback);
		}
	}

	/**
	 * When no access token is set, exchanges the code captured from the login page for tokens,
	 * returning -1 if that fails. On a folder change, currentFolderId is set before isFolderLoaded
	 * so the items are cached under it; a failed fetch returns -1. Example: the first load("root")
	 * moves "-1" to "0", fetches and lists the folder, while a repeat load("root") skips the fetch
	 * and lists the cached items with parent "0".
	 */
	@SuppressWarnings("deprecation")
	@Override
	public int load(String folderId, BrowserCallback callback) {
		int count = -1;

		if (BoxnetV2Api.accessToken == null) {
			if(BoxnetV2Api.requestToken("authorization_code")) {
				BoxnetV2Api.saveTokens();
			}else{
				return count;
			}
		}

		/** 若folderId未变或当前已在根目录则无需重新加载 */
		updateCurrentPath(folderId, callback);			
		if (!currentFolderId.equals(folderId) && !(folderId.equals("root") && currentFolderId.equals("0"))) {
			if (folderId.equals("root")) {
				currentFolderId = "0";
			}else{
				currentFolderId = folderId;
			}
			
			/** 加载当前目录 */
			if (!isFolderLoaded(folderId)) {
				return count;
			} else {
				if (currentFolderId.equals("0")) {
					BoxnetV2Api.refreshUserName();
				}
			}
		}

		/** 列出当前目录的所有子目录和所有文件 */
		entries = new ArrayList<BoxnetFile>();
		listChildren(currentFolderId, entries);

		if (entries != null) {
			count = entries.size();
		}

		return count;
	}

	public void listChildren(String parentId, List<BoxnetFile> children) {
		listChildren(parentId, children, true);
	}

	/**
	 * Clears children, then, unless useCache is set, fetches every page of parentId's items into
	 * the cache. Either way it scans the whole cache and keeps the items whose parent id equals
	 * parentId. A null list is left alone.
	 */
	public void listChildren(String parentId, List<BoxnetFile> children, boolean useCache) {
		Collection<BoxnetFile> fileCollection = null;

		if (children != null) {
			children.clear();

			if (useCache) {
				fileCollection = fileCache.values();
			} else {
				JSONObject jsonObject = BoxnetV2Api.fetchFolderItems(parentId);
				cacheEntries(jsonObject, parentId);
				if (fileCache != null) {
					fileCollection = fileCache.values();
				}
			}

			if ((fileCollection != null) && (fileCollection.size() > 0)) {
				for (BoxnetFile e : fileCollection) {
					if (parentId.equals(e.getParentId())) {
						children.add(e);
					}
				}
			}
		}
	}

	/**
	 * Fetches folderId but caches its entries under currentFolderId, so load sets that field
	 * before calling this. For example, "root" is cached under "0". This also replaces
	 * currentFolder.
	 */
	public boolean isFolderLoaded(String folderId) {
		boolean result = true;
		JSONObject jsonObject = BoxnetV2Api.fetchFolderItems(folderId);

		if (jsonObject != null) {
			currentFolder = new BoxnetFile(this, currentFolderId, 1);
			cacheEntries(jsonObject, currentFolderId);
		} else {
			result = false;
		}

		return result;
	}
	
	/**
	 * Only forward navigation changes currentPath: "root" resets it to "/", and any other id
	 * appends the name that onItemClick recorded to the current provider's path.
	 */
	private void updateCurrentPath(String folderId, BrowserCallback callback) {
		if(callback == BrowserCallback.FORWARD){
			if (folderId.equals("root")) {
				currentPath = "/";
			}else{
				currentPath = PathUtils.joinPath(AppController.getCurrentProvider().getCurrentPath(),
						folderNames.get(folderId));
			}
		}	
	}
	
	public String initDragListener() {
		return currentPath;
	}


	/**
	 * Walks every page. Each item in "entries" becomes a BoxnetFile of type 1 for "folder" and 0
	 * otherwise, takes the given parentId rather than one from the JSON, and is stored by id over
	 * any earlier entry. The loop ends at a page without "entries", when getNextLink returns null,
	 * or when the next fetch returns null.
	 */
	private void cacheEntries(JSONObject data, String parentId) {
		if (data != null) {
			while (data != null) {
				JSONArray entriesArray = data.optJSONArray("entries");

				if (entriesArray == null) {
					break;
				}

				for (int i = 0; i < entriesArray.length(); i++) {
					JSONObject oneEntry = entriesArray.optJSONObject(i);
					if (oneEntry != null) {
						int type = oneEntry.optString("type").equals("folder") ? 1 : 0;
						BoxnetFile fileEntry = new BoxnetFile(this, oneEntry.optString("id"), type,
								oneEntry.optString("name"), oneEntry.optString("etag"),
								oneEntry.optString("sequence_id"), parentId);
						fileCache.put(fileEntry.getId(), fileEntry);
					}
				}

				String next = BoxnetV2Api.getNextLink(data);
				if (next != null) {
					data = NetworkUtil.getJson(next, BoxnetV2Api.authHeaders(), true);
				} else {
					break;
				}
			}
		}
	}

	@Override
	public boolean isLoading() {
		return true;
	}

	/**
	 * Sorts entries in place with the adapter's comparator, reversed when the sort direction is 1.
	 */
	@SuppressWarnings({ "rawtypes", "unchecked" })
	@Override
	public void onDataChanged() {
		if ((entries != null) && (entries.size() > 0)) {
			Comparator c = getComparator();

			if (getSortDirection() == 1) {
				Collections.sort(entries, new ReverseComparator(this, c));
			} else {
				Collections.sort(entries, c);
			}
		}
	}

	/**
	 * 21 is the same mode value that startAuthorize puts in the intent and that onItemClick passes
	 * to navigateTo.
	 */
	@Override
	public int getProviderType() {
		return 21;
	}

	@Override
	public List<String> getItemNames() {
		if (entries != null) {
			List<String> names = new ArrayList<String>();

			for (BoxnetFile e : entries) {
				names.add(e.getName());
			}

			return names;
		}

		return null;
	}

	@Override
	public String getItemName(int pos) {
		return (entries != null) ? entries.get(pos).getName() : null;
	}

	/**
	 * A long click only selects, so an item already checked stays selected; returning true
	 * consumes the event.
	 */
	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		CheckedTextView cbx = null;
		// the checkbox has a different view id in list mode and in the other modes
		if (getMode() == 1) {
			cbx = (CheckedTextView) view.findViewById(R.id.ctv_sel);
		} else {
			cbx = (CheckedTextView) view.findViewById(R.id.ctv_select);
		}

		if (!cbx.isChecked()) {
			setItemSelected(position, true);
			cbx.toggle();
		}

		return true;
	}

	/**
	 * A folder records its name for updateCurrentPath and navigates forward by id; anything else
	 * is opened as a file.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		BoxnetFile entryFile = (BoxnetFile) getEntryAt(position);

		if (entryFile.getType() == 1) {
			folderNames.put(entryFile.getId(), entryFile.getName());
			getLister().navigateTo(entryFile.getId(), BrowserCallback.FORWARD, getProviderType());
		} else {
			FileUtils.openFileSmart(getEntryAt(position), getLister());
		}
	}

	/**
	 * Fetches one item with full details; type 0 asks for a file and any other type for a folder.
	 * A modified_at that fails to parse leaves the date null, and a failed fetch returns null.
	 */
	public BoxnetFile fetchEntry(String itemId, int type) {
		BoxnetFile fileEntry = null;
		String itemType = (type == 0) ? "file" : "folder";
		JSONObject object = BoxnetV2Api.fetchItem(itemId, itemType);

		if (object != null) {
			JSONObject parentObject = object.optJSONObject("parent");
			Date dateModifiedAt = null;

			try {
				dateModifiedAt = AppUtils.parseDate(object.optString("modified_at"));
			} catch (IndexOutOfBoundsException e) {
			} catch (ParseException e) {
			}
			
			fileEntry = new BoxnetFile(this, object.optString("name"),
					object.optString("type").equals("folder") ? 1 : 0,
					object.optLong("size"), object.optString("etag"), object.optString("id"),
					object.optString("sequence_id"), parentObject.optString("id"), object.optString("sha1"),
					dateModifiedAt);
		}

		return fileEntry;
	}

	/**
	 * Returns the id rather than the name, since ids are the keys that load and getEntryByPath
	 * take.
	 */
	@Override
	public String getNameAt(int pos) {
		return entries.get(pos).getId();
	}

	@Override
	public FileEntry getEntryByPath(String url) {
		return fileCache.get(url);
	}

	@Override
	public FileEntry getEntryAt(int pos) {
		// null past the end, where the list shown may reach while a delete or reload changes entries
		return pos < entries.size() ? entries.get(pos) : null;
	}

	@Override
	public FileEntry resolveEntry(Object entry) {
		return (entry instanceof FileEntry) ? (FileEntry) entry : null;
	}

	@Override
	public FileEntry getRoot() {
		return (currentFolderId != null) ? currentFolder : null;
	}

	@Override
	public Set<Object> getSelectedItems() {
		if (entries != null) {
			Set<Object> selItems = new HashSet<Object>();

			for (Integer pos : getSelectedPositions()) {
				selItems.add(entries.get(pos));
			}

			return selItems;
		}

		return null;
	}

	@Override
	public Object getItem(int position) {
		return entries.get(position);
	}

	/**
	 * A source from another provider is uploaded into targetDir and cached from an entries reply
	 * (origin 2). A Box source is copied on the server and cached from the item reply (origin 1).
	 * Both reject a 409 status, and a Box source with a non-Box target returns false.
	 */
	@SuppressWarnings("deprecation")
	@Override
	public boolean accept(FileEntry sourceFile, FileEntry targetDir, CopyTask progressCallback) {
		boolean paste = false;

		/** 源文件不在网盘中时，上传到网盘 */
		if (!(sourceFile.getProvider() instanceof BoxnetProvider)) {
			UploadProgressListener uploadCallback = new UploadProgressListener(this, progressCallback);
			JSONObject jsonObject = BoxnetV2Api.uploadEntryFile(sourceFile, ((BoxnetFile) targetDir).getId(), uploadCallback);
			if ((jsonObject != null) && (cacheEntry(jsonObject, 2))) {
				paste = true;
			}
		}
		/** 源文件已在网盘中时，在网盘内复制 */
		else {
			if (targetDir.getProvider() instanceof BoxnetProvider) {
				BoxnetFile boxnetFile = (BoxnetFile) sourceFile;
				JSONObject jsonObject = boxnetFile.copyItem(((BoxnetFile) targetDir).getId(), boxnetFile.getType(),
						boxnetFile.getId());					
				if ((jsonObject != null) && (cacheEntry(jsonObject, 1))) {
					paste = true;
				}
			}
		}
		return paste;
	}

	/**
	 * Lists the root of whichever provider is current, provided it is a BoxnetProvider; otherwise
	 * returns null.
	 */
	@Override
	public FileEntry[] getEntries() {
		FileEntry[] e = null;
		FileDataProvider fdp = AppController.getCurrentProvider();
		if (fdp instanceof BoxnetProvider) {
			BoxnetProvider provider = (BoxnetProvider) fdp;
			if (provider.getRoot() != null) {
				e = provider.getRoot().listChildren();
			}
		}
		return e;
	}

	public boolean cacheEntry(JSONObject data, int origin) {
		boolean stored = false;
		BoxnetFile entry = parseEntry(data, origin);
		if (entry != null) {
			fileCache.put(entry.getId(), entry);
			stored = true;
		}
		return stored;
	}
	
	/**
	 * Origin 2 reads the first element of an "entries" array, as upload responses have. Other
	 * origins read the item object itself. With origin 2, a response without "entries" returns
	 * null, as does an answer without a parent, such as a 409 for a name in use.
	 */
	public BoxnetFile parseEntry(JSONObject json, int origin){
		BoxnetFile entry = null;
		JSONObject jsonParent = null;
		
		if(2 != origin){
			jsonParent = json.optJSONObject("parent");
		}else{
			JSONArray jsonEntriesArray;
			try {
				jsonEntriesArray = json.getJSONArray("entries");
				json = jsonEntriesArray.optJSONObject(0);
				jsonParent = json.optJSONObject("parent");
			} catch (JSONException e) {
				return entry;
			}
		}
		// Origin 0 skips the status check, so only origins 1 and 2 drop a 409 reply. The parent id
		// comes from the reply's parent object.
		if ((jsonParent != null) && ((origin == 0) || (409 != json.optInt("status")))) {
			int type = json.optString("type").equals("folder") ? 1 : 0;
			entry = new BoxnetFile(this, json.optString("id"), type, json.optString("name"), json.optString("etag"),
					json.optString("sequence_id"), jsonParent.optString("id"));
		}
		return entry;
	}

}
