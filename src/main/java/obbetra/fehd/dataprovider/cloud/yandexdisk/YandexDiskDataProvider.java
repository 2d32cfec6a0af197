/*
 * Lists one folder of a Yandex Disk account in the file browser and runs file operations against
 * it. A folder's JSON comes from the CloudCache on a hit, otherwise from LoadFolderThread.
 * parseFiles turns it into YandexDiskLogicFile entries, held by name in filesByName and, sorted,
 * in files, which list positions index. Server calls go through the static YandexDiskUtil, whose
 * account is set by setAccount or ensureClient while the YandexDiskUtil class lock is held. The
 * worker threads take that lock, and the starting caller spins on an AtomicBoolean until they
 * finish. Deletes and new folders patch responseJson and write it back to the cache instead of
 * refetching.
 */
package obbetra.fehd.dataprovider.cloud.yandexdisk;

import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

import com.valvolio.file.FileHelper;
import com.valvolio.file.FileSink;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;

import org.holoeverywhere.widget.CheckedTextView;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import obbetra.fehd.BrowserCallback;
import obbetra.fehd.FeApp;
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
import obbetra.fehd.dataprovider.cloud.CloudCache;
import obbetra.fehd.dataprovider.cloud.CloudEntryProvider;
import obbetra.fehd.dataprovider.cloud.CloudMenuProvider;
import obbetra.fehd.dataprovider.local.FileListDataProvider;
import obbetra.fehd.helper.FileUtils;
import obbetra.fehd.pagertab.pagedata.loading.FileListFragment;
import obbetra.fehd.download.CopyTask;

public class YandexDiskDataProvider extends BaseListProvider implements Callback, ItemFilter,
		SelectableProvider, CloudEntryProvider, EntryResolver, EntryPredicate {

	/**
	 * the files in this provider.
	 */
	private List<YandexDiskLogicFile> files = new ArrayList<YandexDiskLogicFile>();
	/**
	 * Built from the top-level object of the last parsed response; it is null until a parse
	 * succeeds.
	 */
	private YandexDiskLogicFile currentFolder;
	/**
	 * Keyed by entry name, not path, and replaced on each parse whose response has an items array.
	 */
	Map<String, YandexDiskLogicFile> filesByName;
	/**
	 * Set true by initDragListener whenever server content is changed through this provider.
	 */
	private boolean needsRefresh=false;
	private String accountName = "";
	/**
	 * Raw JSON of the folder now shown. removeFromJson and addFolderToJson rewrite it and return
	 * the new text, which the worker threads store in the cache.
	 */
	String responseJson = "";
	/**
	 * Per-account, per-path store of folder JSON; a path with no entry makes the next load go to
	 * the server.
	 */
	CloudCache cacheStore;

	public YandexDiskDataProvider(FileListFragment<?> fileLister, ListItemSpec base) {
		super(fileLister, (BaseFileAdapter) base);
		setActionHost(new CloudMenuProvider(this));
		// A token left by the sign-in screen is taken once and cleared, so only the first provider
		// built after sign-in receives it. Otherwise the account of the provider already shown is
		// kept, and failing both the name stays empty.
		if (obbetra.fehd.dataprovider.cloud.yandexdisk.YandexDiskAuthActivity.tokenKey != null) {
			this.setAccountName(obbetra.fehd.dataprovider.cloud.yandexdisk.YandexDiskAuthActivity.tokenKey);
			obbetra.fehd.dataprovider.cloud.yandexdisk.YandexDiskAuthActivity.tokenKey = null;
		} else if (fileLister.getCurrentProvider() instanceof YandexDiskDataProvider) {
			this.setAccountName(((YandexDiskDataProvider) fileLister.getCurrentProvider())
					.getAccountName());
		}
		this.cacheStore = new CloudCache(getLister());
	}

	public String getAccountKey() {
		return FeApp.getSettings().getYandexToken(this.accountName);
	}

	public String getAccountName() {
		return this.accountName;
	}

	/**
	 * A null argument leaves the name unchanged and returns null; otherwise the stored name is
	 * returned.
	 */
	public String setAccountName(String pathOrTitle) {
		if (pathOrTitle != null) {
			this.accountName = new String(pathOrTitle);
			return this.accountName;
		}
		return null;
	}

	public String getAccountUrl() {
		return FeApp.getSettings().getYandexAccount(this.accountName);
	}

	@Override
	public String getNameAt(int position) {
		String path = null;
		path = files.get(position).getFullPath();
		return path;
	}
	
	/**
	 * Points the static account at this provider under the lock, then fills the listing from cache
	 * or server. It returns the entry count, which stays the previous count when the server gives
	 * nothing.
	 */
	@Override
	public int load(String cloudPath, BrowserCallback callback) {
		synchronized (YandexDiskUtil.class) {
			YandexDiskUtil.setAccount(this);
		}
		String cachedResult = cacheStore.getCachedData(this.getAccountUrl(), cloudPath);
		if (cachedResult != null) {
			applyResponse(cachedResult);
		} else {
			loadFromServer(cloudPath);
		}
		return files.size();
	}

	/**
	 * Blocks the caller until LoadFolderThread sets done, so on return the listing has been
	 * applied, or the fetch has returned nothing.
	 */
	public void loadFromServer(String cloudPath) {

		final AtomicBoolean done=new AtomicBoolean(false);
		new LoadFolderThread(this, cloudPath, done).start();
		while (!done.get()) {
			// just wait the work to complete
		}

	}

	/**
	 * Unlike LoadFolderThread, this does not write the cache, since the text came from it.
	 */
	public void applyResponse(String cachedResult) {
		responseJson = cachedResult;
		parseFiles(cachedResult);
		onDataChanged();
	}

	@Override
	public boolean isLoading() {
		return true;
	}

	@Override
	public int getProviderType() {
		return 102;
	}

	/**
	 * Reads the root of the fragment's current provider, which may be another Yandex Disk provider
	 * than this one. Calling listChildren reloads that provider's listing for the folder; any
	 * other provider type gives null.
	 */
	@Override
	public FileEntry[] getEntries() {

		FileDataProvider provider = pageData.getCurrentProvider();
		if (provider instanceof YandexDiskDataProvider) {
			YandexDiskDataProvider dp = (YandexDiskDataProvider) provider;
			if (dp.getRoot() != null) {
				return dp.getRoot().listChildren();
			}
		}
		return null;
	}

	/**
	 * Copies one entry between cloud and device under the YandexDiskUtil class lock. A cloud
	 * source with a local target downloads; every other pair uploads, opening the source's full
	 * path as a local file.
	 */
	@Override
	public boolean accept(FileEntry sourceFile, FileEntry targetFile, CopyTask task) {
		boolean success = true;

		synchronized (YandexDiskUtil.class) {
			this.ensureClient();
			if (sourceFile instanceof YandexDiskLogicFile
					&& targetFile.getProvider() instanceof FileListDataProvider) {
				try {
					File f = FileHelper.getFile(withTrailingSlash(targetFile.getFullPath())
							+ sourceFile.getName());
					// Canonical paths are compared, so a name with ../ parts that resolves outside
					// the target folder is refused before any file is created.
					if (!isInsideFolder(FileHelper.getFile(targetFile.getFullPath()), f)) {
						return false;
					}

					HttpURLConnection con = YandexDiskUtil.openDownloadConnection(sourceFile
							.getFullPath());
					if (con == null) {
						return false;
					}

					f.createNewFile();
					FileSink sink = new FileSink(f);
					long res = 0;
					res = YandexDiskUtil.downloadToStream(con, sink, sourceFile.getLastModified(),
							task);
					// The stream call is given sourceFile.getLastModified() as an expected value.
					// A result equal to it counts as success; -1 deletes the local file and still
					// returns true; any other value returns false.
					if (res == sourceFile.getLastModified()) {
						success = true;
					} else {
						if (res == -1) {
							if (f != null && f.exists()) {
								f.delete();
							}
							success = true;
						} else {
							success = false;
						}
					}
				} catch (IOException e) {
					e.printStackTrace();
					success = false;
				}
			} else {
				try {
					FileInputStream stream = new FileInputStream(sourceFile.getFullPath());
					try {
					HttpURLConnection con = YandexDiskUtil.openUploadConnection(
							withTrailingSlash(targetFile.getFullPath()) + sourceFile.getName(),
							false);
					// With HttpURLConnection, 0 selects the default chunk length, so the body is
					// sent in chunks rather than buffered whole.
					con.setChunkedStreamingMode(0);
					YandexDiskUtil
							.uploadFromStream(con, stream, sourceFile.getLastModified(), task);
					int response = con.getResponseCode();
					Log.d("YandexDiskDataProvider", "performCopy" + response);
					con.disconnect();
					// HTTP 201 or 200 counts as success. Then content is flagged as changed, the
					// lister refreshes, and the target folder's cache entry is dropped so its next
					// load goes to the server.
					if (response == HttpURLConnection.HTTP_CREATED
							|| response == HttpURLConnection.HTTP_OK) {
						success = true;
						this.initDragListener();
						task.refreshFileLister();
						// delete the cache
						this.cacheStore.deleteCachedPath(YandexDiskUtil.getAccount().getAccountUrl(),
								targetFile.getFullPath());
					} else {
						success = false;
					}
					} finally {
						// Runs whether the upload completes or throws, so the local file is closed
						// in both cases.
						stream.close();
					}
				} catch (FileNotFoundException e) {
					e.printStackTrace();
					success = false;
				} catch (IOException e) {
					e.printStackTrace();
					success = false;
				}
			}
		}
		return success;
	}

	/**
	 * Reloads the current folder, from cache or server, before mapping each selected position to
	 * the entry at that index of the re-sorted list.
	 */
	@Override
	public Set<Object> getSelectedItems() {
		String accountUrl;
		synchronized (YandexDiskUtil.class) {
			ensureClient();
			accountUrl = YandexDiskUtil.getAccount().getAccountUrl();
		}
		String cachedResult = this.cacheStore.getCachedData(
				accountUrl, this.getCurrentPath());
		if (cachedResult != null) {
			applyResponse(cachedResult);
		} else {
			loadFromServer(this.getCurrentPath());
		}

		if (files != null) {
			Set<Integer> positions = getSelectedPositions();
			Set<Object> selectedFiles = new HashSet<Object>();
			for (Integer pos : positions) {
				selectedFiles.add(files.get(pos));
			}
			return selectedFiles;
		}
		return null;
	}

	@Override
	public Object getItem(int position) {
		return files.get(position);
	}

	/**
	 * filesByName is keyed by name, so only an argument equal to an entry name in the current
	 * listing matches; anything else gives null.
	 */
	@Override
	public FileEntry getEntryByPath(String filePath) {

		return filesByName.get(filePath);

	}

	@Override
	public FileEntry getEntryAt(int position) {

		// null past the end, where the list shown may reach while a delete or reload changes files
		return position < files.size() ? files.get(position) : null;
	}

	@Override
	public FileEntry resolveEntry(Object data) {

		if (data instanceof FileEntry) {
			return (FileEntry) data;
		}
		return null;
	}

	/**
	 * The log line reads currentFolder, so this throws NullPointerException until a parse has set
	 * currentFolder.
	 */
	@Override
	public FileEntry getRoot() {
		Log.d("getCurrentPathLogicFile", currentFolder.getName() + currentFolder.getFullPath());
		return currentFolder;
	}

	@Override
	public List<String> getItemNames() {
		if (files != null) {
			List<String> itemNames = new ArrayList<String>();
			for (YandexDiskLogicFile file : files) {
				itemNames.add(file.getName());
			}
			return itemNames;
		} else {
			return null;
		}
	}

	@Override
	public String getItemName(int pos) {

		if (files != null) {
			return files.get(pos).getName();
		}
		return null;
	}

	/**
	 * Sorts files in place with the adapter's comparator, wrapped in ReverseComparator when the
	 * sort direction is 1. With no comparator, files keeps the order fillList gave it, which
	 * follows the HashMap's values.
	 */
	@Override
	public void onDataChanged() {
		Comparator com = this.getComparator();
		if (com != null) {
			if (this.getSortDirection() == 1) {
				Collections.sort(files, new ReverseComparator(this, com));
			} else {
				Collections.sort(files, com);
			}
		}
	}

	/**
	 * Only ever selects: a row already checked stays as it is. Returning true marks the long click
	 * as consumed.
	 */
	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		CheckedTextView ctv = null;
		if (this.getMode() == 1) {
			ctv = (CheckedTextView) view.findViewById(R.id.ctv_sel);
		} else {
			ctv = (CheckedTextView) view.findViewById(R.id.ctv_select);
		}
		if (!ctv.isChecked()) {
			this.setItemSelected(position, true);
			ctv.toggle();
		}
		return true;
	}

	// this is for click an item in the file browser
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		YandexDiskLogicFile lf = (YandexDiskLogicFile) this.getEntryAt(position);
		// Type 1 entries are navigated into by path; every other entry is handed to openFileSmart.
		if (lf.getType() == 1) {
			this.getLister().navigateTo(lf.getFullPath(), BrowserCallback.FORWARD, getProviderType());
		} else {
			FileUtils.openFileSmart(this.getEntryAt(position), this.getLister());
		}
	}

	/**
	 * The top-level object becomes currentFolder, and children come from _embedded.items.
	 * filesByName and files are replaced only when that array exists, so a response without it
	 * updates currentFolder but leaves the old children. Items with the same name keep only the
	 * last one, and text that is not JSON is logged and changes nothing.
	 */
	final void parseFiles(String jsonString) {

		if (jsonString != null) {
			try {
				Map<String, YandexDiskLogicFile> fMap = new HashMap<String, YandexDiskLogicFile>();
				JSONObject jsonObject = new JSONObject(jsonString);
				currentFolder = createLogicFile(jsonObject);
				JSONObject embedded = jsonObject.optJSONObject("_embedded");

				if (embedded != null) {
					JSONArray array = embedded.optJSONArray("items");
					if (array != null) {
						for (int i = 0; i < array.length(); i++) {
							JSONObject obj = array.optJSONObject(i);
							if (obj != null) {
								YandexDiskLogicFile item = createLogicFile(obj);
								fMap.put(item.getName(), item);
							}
						}
						filesByName = fMap;
						// Refills the existing files list object in place rather than assigning a
						// new list.
						fillList(files);
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}

		}

	}

	/**
	 * The opt getters give an empty string or 0 for missing keys. An empty date string then makes
	 * that date null in the entry.
	 */
	private YandexDiskLogicFile createLogicFile(JSONObject jsonObject) {
		YandexDiskLogicFile currentFolder = new YandexDiskLogicFile(this,
				jsonObject.optString("name"), YandexDiskUtil.isDirectory(jsonObject),
				jsonObject.optLong("size"), jsonObject.optString("path"),
				jsonObject.optString("mime_type"), jsonObject.optString("md5"),
				jsonObject.optString("created"), jsonObject.optString("modified"));
		Log.d("createYandexDiskFeLogicFileFromJsonData",
				jsonObject.optString("name") + YandexDiskUtil.isDirectory(jsonObject)
						+ jsonObject.optLong("size") + jsonObject.optString("path")
						+ jsonObject.optString("mime_type") + jsonObject.optString("created")
						+ jsonObject.optString("modified"));
		return currentFolder;
	}

	/**
	 * Clears the given list and copies every filesByName value into it. filesByName must be
	 * non-null, and a null list is ignored.
	 */
	public void fillList(List<YandexDiskLogicFile> files) {
		if (files != null) {
			files.clear();
			Collection<YandexDiskLogicFile> fList = filesByName.values();
			if (fList != null && fList.size() > 0) {
				for (YandexDiskLogicFile item : fList) {
					files.add(item);
				}
			}
		}
	}

	/**
	 * Removes only the first entry with that name from files; filesByName still holds it.
	 */
	public void removeFile(String oldName) {
		List<YandexDiskLogicFile> _files = files;
		if (_files == null || _files.size() == 0) {
			return;
		}

		for (FileEntry se : _files) {
			if (oldName.equals(se.getName())) {
				_files.remove(se);
				// Stopping right after the removal keeps the for-each from advancing over a list
				// changed under it, which would throw ConcurrentModificationException.
				break;
			}
		}
	}

	/**
	 * fileName is a path without the disk: prefix, so each item's path has its first five
	 * characters cut before the comparison, e.g. disk:/docs/a.txt is compared as /docs/a.txt.
	 * Items with an empty path are dropped too, and total is lowered by exactly one. The method
	 * returns null without _embedded or items; on a JSON error it returns responseJson unchanged.
	 */
	public String removeFromJson(String fileName) {
		final String key = "_embedded";
		final String itemKey = "path";
		final String itemsKey = "items";
		final String totalKey = "total";
		try {
			JSONObject jsonObject = new JSONObject(responseJson);
			JSONObject embedded = jsonObject.optJSONObject(key);
			if (embedded == null) {
				return null;
			}
			JSONArray array = embedded.optJSONArray(itemsKey);
			if (array == null) {
				return null;
			}

			JSONArray keptItems = new JSONArray();
			for (int i = 0; i < array.length(); i++) {
				JSONObject obj = array.optJSONObject(i);
				String thisName = obj.optString(itemKey);
				if (thisName.equals("")) {
					continue;
				}
				if (thisName.substring(5).equals(fileName)) {
					continue;
				} else {
					keptItems.put(obj);
				}
			}
			embedded.put(itemsKey, keptItems);
			embedded.put(totalKey, embedded.optInt(totalKey) - 1);
			responseJson = jsonObject.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return this.responseJson;
	}

	/**
	 * cloudPath must end in a slash, as callers pass it through withTrailingSlash: /docs/ with new
	 * gives path disk:/docs/new. The new item copies the parent folder's created and modified
	 * stamps and is appended last, and the next parse sorts it. The method returns null when
	 * _embedded or items is missing.
	 */
	public String addFolderToJson(String cloudPath, String name) {
		final String key = "_embedded";
		final String itemsKey = "items";

		try {
			JSONObject jsonObject = new JSONObject(responseJson);
			JSONObject embedded = jsonObject.optJSONObject(key);
			if (embedded == null) {
				return null;
			}
			JSONArray array = embedded.optJSONArray(itemsKey);
			if (array == null) {
				return null;
			}

			JSONObject newFolder = new JSONObject();
			newFolder.put("path", "disk:" + cloudPath + name);
			newFolder.put("type", "dir");
			newFolder.put("name", name);
			newFolder.put("modified", jsonObject.optString("modified"));
			newFolder.put("created", jsonObject.optString("created"));
			array.put(array.length(), newFolder);
			responseJson = jsonObject.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return responseJson;

	}

	/**
	 * For example, /docs gives /docs/, while / stays / so that root paths do not begin with a
	 * double slash.
	 */
	public String withTrailingSlash(String path) {
		return !path.equals("/") ? path + "/" : path;
	}

	/**
	 * The separator is added so that a sibling sharing a prefix fails, e.g. /sdcard/ab is not
	 * inside /sdcard/a; canonical paths also resolve .. parts and symbolic links.
	 */
	private static boolean isInsideFolder(File folder, File file) throws IOException {
		String base = folder.getCanonicalPath();
		String child = file.getCanonicalPath();
		String prefix = base.endsWith(File.separator) ? base : base + File.separator;
		return child.startsWith(prefix);
	}

	/**
	 * Needed for top-level entries: cutting /a.txt at its last slash leaves an empty string.
	 */
	public String rootIfEmpty(String path) {
		return path.equals("") ? "/" : path;
	}

	// flags that the remote content was modified
	@Override
	public void initDragListener() {
		this.needsRefresh=true;
	}

	/**
	 * Spins until CopyThread sets done, then returns true in every case.
	 */
	@Override
	public boolean canCopy(Set<?> files, FileEntry targetPath, CopyTask task) {
		final AtomicBoolean done=new AtomicBoolean(false);
		new CopyThread(this, files, targetPath, task, done)
		.start();
		while (!done.get()) {
			// just wait the work to complete
		}

		return true;
	}
	
	/**
	 * Same waiting as canCopy, with MoveThread doing the work.
	 */
	@Override
	public boolean canMove(Set<?> files, FileEntry targetPath, CopyTask task) {
		final AtomicBoolean done=new AtomicBoolean(false);
		new MoveThread(this, files, targetPath, task, done).start();
		while (!done.get()) {
			// just wait the work to complete
		}
		return true;
	}

	/**
	 * Runs with the YandexDiskUtil class lock held by CopyThread or MoveThread. Each element must
	 * be a FileEntry, and its progress is reset to 0 of 1 before its server call. The target
	 * folder's cache entry is dropped after each copy or move; a move also drops the source path's
	 * entry.
	 */
	boolean copyFilesImpl(Set<?> files, FileEntry targetPath, CopyTask task, boolean remove) {
		task.setMax(1);
		for (Object object : files) {
			task.setMax(1);
			task.setProgress(0);
			FileEntry file = resolveEntry(object);
			task.setMessage(file.getFullPath() + " -> " + targetPath.getFullPath());
			Log.d("YandexdiskUtil", "internalCopyImpl" + file.getFullPath() + targetPath.getFullPath());
			this.ensureClient();
			if (remove) {
				YandexDiskUtil.move(file.getFullPath(),
						withTrailingSlash(targetPath.getFullPath()) + file.getName(), false);
				cacheStore.deleteCachedPath(YandexDiskUtil.getAccount().getAccountUrl(), targetPath.getFullPath());
				cacheStore.deleteCachedPath(YandexDiskUtil.getAccount().getAccountUrl(), file.getFullPath());
			} else {
				YandexDiskUtil.copy(file.getFullPath(),
						withTrailingSlash(targetPath.getFullPath()) + file.getName(), false);
				cacheStore.deleteCachedPath(YandexDiskUtil.getAccount().getAccountUrl(), targetPath.getFullPath());
			}
			task.setProgress(1);
		}
		return true;
	}

	/**
	 * Points the static YandexDiskUtil account at the fragment's current provider, or at this one
	 * when the page has moved on (a paste into a local folder). Callers hold the class lock.
	 */
	final void ensureClient() {
		YandexDiskDataProvider yandexDiskDataProvider = pageData.getCurrentProvider() instanceof YandexDiskDataProvider ? (YandexDiskDataProvider) pageData.getCurrentProvider() : this;
		Log.d("YandexDiskDataProvider", yandexDiskDataProvider.getAccountName());
		if (yandexDiskDataProvider != null) {
			YandexDiskUtil.setAccount(yandexDiskDataProvider);
		}
	}

	

}
