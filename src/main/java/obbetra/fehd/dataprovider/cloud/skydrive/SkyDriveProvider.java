/*
 * Lists one folder of the cloud drive and serves its entries to the adapter, the click handlers
 * and copy tasks. countMatches either reuses the folder cache or calls load. load fetches the
 * folder's metadata and then its children, and replaces items, currentItem and the cache entry.
 * initDragListener sets a flag that makes the next countMatches reload, and onDataChanged sorts
 * items in place.
 */
package obbetra.fehd.dataprovider.cloud.skydrive;

import android.view.View;
import android.widget.AdapterView;

import com.microsoft.live.LiveConnectClient;
import com.microsoft.live.LiveOperation;
import com.microsoft.live.LiveOperationException;

import java.io.IOException;
import java.io.InputStream;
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
import org.json.JSONArray;
import org.json.JSONObject;

import obbetra.fehd.AppController;
import obbetra.fehd.BrowserCallback;
import obbetra.fehd.R;
import obbetra.fehd.dataprovider.Callback;
import obbetra.fehd.dataprovider.EntryPredicate;
import obbetra.fehd.dataprovider.EntryResolver;
import obbetra.fehd.dataprovider.FileDataProvider;
import obbetra.fehd.dataprovider.FileEntry;
import obbetra.fehd.dataprovider.ListItemSpec;
import obbetra.fehd.dataprovider.adapter.BaseFileAdapter;
import obbetra.fehd.dataprovider.adapter.BaseListProvider;
import obbetra.fehd.dataprovider.adapter.ItemFilter;
import obbetra.fehd.dataprovider.adapter.ReverseComparator;
import obbetra.fehd.dataprovider.adapter.SelectableProvider;
import obbetra.fehd.dataprovider.cloud.CloudEntryProvider;
import obbetra.fehd.dataprovider.cloud.CloudMenuProvider;
import obbetra.fehd.dataprovider.cloud.CloudProviderHandler;
import obbetra.fehd.dataprovider.cloud.skydrive.model.CloudEntry;
import obbetra.fehd.dataprovider.local.FileListDataProvider;
import obbetra.fehd.download.CopyTask;
import obbetra.fehd.helper.FileUtils;
import obbetra.fehd.helper.PathUtils;
import obbetra.fehd.pagertab.pagedata.loading.FileListFragment;

public class SkyDriveProvider extends BaseListProvider implements Callback,
		ItemFilter, SelectableProvider, CloudEntryProvider, EntryResolver,
		EntryPredicate {

	final LiveConnectClient client = new LiveConnectClient(SkyDriveAuth.session);
	/**
	 * Static, so every provider shares it; it is keyed by the request path, such as "me/skydrive"
	 * or a folder id. The values are soft references, so the runtime may drop a list, and
	 * needsRefresh then treats that folder as missing.
	 */
	private static Map<String, SoftReference<List<SkyDriveFile>>> folderCache = null;
	/**
	 * Holds the same list object as the cache entry, so removals and sorting change the cached
	 * copy too.
	 */
	private List<SkyDriveFile> items;
	/**
	 * Set by initDragListener and cleared only by a load that succeeds.
	 */
	private boolean needsReload = false;
	private String currentPath;
	private SkyDriveFile currentItem;

	/**
	 * A local source is uploaded only if its extension from FileUtils.getExtension is in this
	 * list; accept skips other local files.
	 */
	private static final String[] FILE_EXTENSIONS = new String[] { "3g2",
			"3gp", "ai", "bmp", "chm", "doc", "docm", "docx", "dot", "dotx",
			"epub", "gif", "jpeg", "jpg", "mp4", "one", "pdf", "png", "pot",
			"potm", "potx", "pps", "ppsm", "ppsx", "ppt", "pptm", "pptx",
			"psd", "tif", "tiff", "txt", "xls", "xlsb", "xlsm", "xlsx", "wav",
			"webp", "wmv" };

	public SkyDriveProvider(FileListFragment<?> pageData, ListItemSpec spec) {
		super(pageData, (BaseFileAdapter) spec);
		initAdapter();
	}

	private void initAdapter() {
		fillAdapter(new CloudProviderHandler(this));
		setActionHost(new CloudMenuProvider(this));
	}

	@Override
	public String getNameAt(int position) {
		return getItemName(position);
	}

	public String getDisplayPath() {
		return currentPath;
	}

	@Override
	public int countMatches(String pattern, BrowserCallback callback,
			boolean force) {
		// load writes into folderCache, so the map must exist before needsRefresh can send the
		// call there.
		if (folderCache == null) {
			folderCache = new HashMap<String, SoftReference<List<SkyDriveFile>>>();
		}
		// A null or "/" pattern means the drive root and is rewritten before the cache lookup.
		// load does the same for direct calls.
		if (pattern == null || "/".equals(pattern)) {
			pattern = "me/skydrive";
		}
		if (needsRefresh(pattern, force)) {
			return load(pattern, callback);
		} else {
			// The soft reference can be cleared after needsRefresh checked it, so the value read
			// here is null-checked again.
			items = folderCache.get(pattern).get();
			if (items == null) {
				return load(pattern, callback);
			}
			return items.size();
		}
	}

	/**
	 * A reload is needed when forced, after initDragListener, when the folder was never loaded, or
	 * when its soft reference has been cleared.
	 */
	private boolean needsRefresh(String pattern, boolean force) {
		if (folderCache == null) {
			return true;
		} else if (force || needsReload || folderCache == null
				|| !folderCache.containsKey(pattern)) {
			return true;
		} else {
			if (folderCache.get(pattern).get() == null) {
				folderCache.remove(pattern);
				return true;
			} else {
				// Assume the cache is still valid
				return false;
			}
		}
	}

	/**
	 * Sends two requests in order: the folder itself at pattern, then its children at pattern +
	 * "/files". Returns the child count, or -1 if either request throws or returns an "error" key.
	 * On -1, items and the cache keep their old values.
	 */
	@Override
	public int load(String pattern, BrowserCallback callback) {
		if (pattern == null || "/".equals(pattern)) {
			pattern = "me/skydrive";
		}
		LiveOperation operation = null;
		JSONObject result;
			try {
				operation = client.get(pattern);
			} catch (LiveOperationException e) {
				return -1;
			}

		result = operation.getResult();
		if (!result.has("error")) {
			CloudEntry item = CloudEntry.create(result);
			String name = item == null ? null : item.getName();
			// Only forward navigation changes currentPath. The root request sets "/", and any
			// other folder gets the active provider's view title joined with the folder name by
			// PathUtils.joinPath.
			if (callback == BrowserCallback.FORWARD && item != null) {
				if (pattern == "me/skydrive") // root of the drive
				{
					currentPath = "/";
				} else {
					currentPath = PathUtils.joinPath(AppController.getActiveProvider()
							.getViewFactory().getTitle(), name);
				}
			}
			if (item != null) {
				currentItem = new SkyDriveFile(this, item, currentPath);
			}
			// Get the files of the folder
			try {
				operation = client.get(pattern + "/files");
			} catch (LiveOperationException e) {
				return -1;
			}

			result = operation.getResult();
			if (!result.has("error")) {
				List<SkyDriveFile> files = new ArrayList<SkyDriveFile>();
				JSONArray fileList = result.optJSONArray("data");
				for (int i = 0; i < fileList.length(); i++) {
					CloudEntry file = CloudEntry.create(fileList
							.optJSONObject(i));
					if (file != null) {
						// Child paths are built by concatenation: with currentPath "/", "a.txt"
						// becomes "/a.txt", and with "/Docs" it becomes "/Docs/a.txt". Entries
						// that CloudEntry.create returns as null are skipped.
						files.add(new SkyDriveFile(this, file, ("/".equals(currentPath) ? "" : currentPath)
								+ "/" + file.getName()));
					}
				}
				items = files;
				folderCache.put(pattern,
						new SoftReference<List<SkyDriveFile>>(items));
				// A completed load clears the flag set by initDragListener.
				needsReload = false;
				return items.size();
			}
		}
		return -1;
	}

	@Override
	public boolean isLoading() {
		return true;
	}

	/**
	 * Forces a reload of the currently shown folder. This is used after
	 * changes such as uploads.
	 */
	@Override
	public void initDragListener() {
		// Only sets the flag. The request happens on the next countMatches, for whichever folder
		// that call asks for.
		needsReload = true;
	}

	/**
	 * Removes an item from the list
	 * 
	 * @param name
	 *            The name of the item to be removed
	 */
	public void removeItemByName(String name) {

		// Removes only the first entry with a matching name. The loop returns right after the
		// removal, so the iterator never moves on over the changed list. The cache shares this
		// list, so it loses the entry too.
		List<SkyDriveFile> items = this.items;
		if (items == null || items.size() == 0) {
			return;
		}
		for (SkyDriveFile item : items) {
			if (name.equals(item.getName())) {
				items.remove(item);
				return;
			}
		}
	}

	@SuppressWarnings("unchecked")
	@Override
	public void onDataChanged() {
		// Sorts items in place with the comparator from getComparator; direction 1 wraps it in
		// ReverseComparator. With no comparator, the server order stays.
		Comparator comp = getComparator();
		if (comp != null) {
			if (getSortDirection() == 1) {
				Collections.sort(items, new ReverseComparator(this, comp));
			} else {
				Collections.sort(items, comp);
			}
		}
	}

	@Override
	public int getProviderType() {
		return 32;
	}

	@Override
	public List<String> getItemNames() {
		if (items != null) {
			List<String> names = new ArrayList<String>(items.size());
			for (int i = 0; i < items.size(); i++) {
				names.add(getItemName(i));
			}
			return names;
		}
		return null;
	}

	@Override
	public String getItemName(int position) {
		return items == null ? null : items.get(position).getName();
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view,
			int position, long id) {
		CheckedTextView selCB;
		// Layouts in mode 1 use ctv_sel and other layouts use ctv_select. A long click only
		// selects, so an item already checked stays checked. Returning true consumes the event.
		if (getMode() == 1) {
			selCB = (CheckedTextView) view.findViewById(R.id.ctv_sel);
		} else {
			selCB = (CheckedTextView) view.findViewById(R.id.ctv_select);
		}
		if (!selCB.isChecked()) {
			setItemSelected(position, true);
			selCB.toggle();
		}
		return true;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		if (items == null || items.isEmpty()) {
			return;
		}

		SkyDriveFile csl = items.get(position);
		if (csl != null) {
			if (1 == csl.getType()) {
				// Entering the folder
				AppController.openFolder(csl.getServerId(), getProviderType());
			} else {
				// Open
				FileUtils.openFileSmart(getEntryAt(position), getLister());
			}
		}
	}

	/**
	 * Returns true for skipped local files and after a server-side copy. Returns false when the
	 * copy or an upload throws, or the destination is not a SkyDriveFile.
	 */
	@Override
	public boolean accept(FileEntry op, FileEntry dest, CopyTask task) {
		// Local files whose type is not listed are skipped
		if (op.getProvider() instanceof FileListDataProvider) {
			// For a local source, "notes.txt" passes the check because "txt" is listed. "app.apk"
			// is not listed, so accept returns true without uploading anything.
			boolean isValidFiletype = false;
			for (String ext : FILE_EXTENSIONS) {
				if (ext.equals(FileUtils.getExtension(op))) {
					isValidFiletype = true;
				}
			}
			if (!isValidFiletype) {
				return true;
			}
		}
		// Two cloud entries are copied on the server by id. A non-cloud source with a cloud
		// destination is streamed up through upload, and that is the only path that marks the
		// folder for reload.
		if (dest instanceof SkyDriveFile && op instanceof SkyDriveFile) {
			try {
				client.copy(((SkyDriveFile) op).getServerId(), ((SkyDriveFile) dest).getServerId());
			} catch (LiveOperationException e) {
				return false;
			}
		} else if (dest instanceof SkyDriveFile) {
			InputStream in = null;
			try {
				in = op.openInputStream();
				client.upload(((SkyDriveFile) dest).getServerId(), op.getName(),
						in);
			} catch (Throwable e) {
				return false;
			} finally {
				// The stream is closed in finally whether the upload succeeds or fails. A close
				// error is ignored, so it cannot change the result.
				if (in != null) {
					try {
						in.close();
					} catch (IOException e) {
					}
				}
			}
			initDragListener();
		} else {
			return false;
		}
		return true;
	}

	@Override
	public boolean canCopy(Set<?> items, FileEntry destination, CopyTask task) {
		return false;
	}

	@Override
	public boolean canMove(Set<?> items, FileEntry destination, CopyTask task) {
		return false;
	}

	@Override
	public Set<Object> getSelectedItems() {
		Set<Object> paths = new HashSet<Object>();
		for (Integer index : getSelectedPositions()) {
			paths.add(getItem(index));
		}
		return paths;
	}

	@Override
	public Object getItem(int position) {
		return getEntryAt(position);
	}

	@Override
	public FileEntry getEntryByPath(String path) {
		return null;
	}

	@Override
	public FileEntry getEntryAt(int position) {
		// Unlike getItemName, this does not null-check items, so it needs a successful load first.
		return items.get(position);
	}

	@Override
	public FileEntry resolveEntry(Object path) {
		return (FileEntry) path;
	}

	@Override
	public FileEntry getRoot() {
		return currentItem;
	}

	@Override
	public FileEntry[] getEntries() {
		// Lists children through the active provider, which may not be this one. The children come
		// from a fresh request for the root entry's "/files", not from the cached items. Returns
		// null if the active provider is not a SkyDriveProvider or has no root yet.
		FileDataProvider cp = AppController.getActiveProvider();
		if (cp instanceof SkyDriveProvider) {
			SkyDriveProvider sdprovider = (SkyDriveProvider) cp;
			if (sdprovider.getRoot() != null) {
				return sdprovider.getRoot().listChildren();
			}
		}
		return null;
	}

}
