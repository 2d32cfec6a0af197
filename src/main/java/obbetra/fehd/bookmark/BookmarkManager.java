/*
 * Keeps an in-memory list of bookmarks that mirrors BookmarkDatabase, with static methods to list,
 * add and remove them. The static block loads the list on first use of the class, so FileLister's
 * instance must already exist. Adds and removes also change the favourite count kept in FeApp's
 * settings.
 */
package obbetra.fehd.bookmark;

import com.valvolio.file.FileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.holoeverywhere.preference.SharedPreferences;

import obbetra.fehd.FeApp;
import obbetra.fehd.FileLister;
import obbetra.fehd.R;
import obbetra.fehd.dataprovider.FileEntry;
import obbetra.fehd.dataprovider.menu.CachedFileProvider;
import obbetra.fehd.helper.AppUtils;
import obbetra.fehd.settings.PreferenceUtils;

public class BookmarkManager {

	private static List<Bookmark> bookmarks = new ArrayList<Bookmark>();
	private static BookmarkDatabase database = new BookmarkDatabase(FeApp.getInstance());

	public BookmarkManager() {

	}

	static {
		load();
	}

	/**
	 * Names come in list order, so position i matches getPath(i) and getBookmark(i).
	 */
	public static List<String> getNames() {
		List<String> list = new ArrayList<String>();
		list.clear();
		for (int i = 0; i < bookmarks.size(); i++) {
			list.add(bookmarks.get(i).getName());
		}
		return list;
	}

	public static String getPath(int index) {
		if (index > bookmarks.size() - 1)
			return null;
		else
			return bookmarks.get(index).getPath();
	}

	public static Bookmark getBookmark(int id) {
		if (id > bookmarks.size() - 1)
			return null;
		else
			return bookmarks.get(id);
	}

	/**
	 * The database is written first. Only a successful insert is appended to the cached list and
	 * counted, and either outcome shows a toast.
	 */
	public static boolean add(String tag, int type, String name, String path) {
		boolean status = database.add(tag, type, name, path);
		if (status) {
			bookmarks.add(new Bookmark(tag, type, name, path));
			notifyChange("add");
			AppUtils.showToast(R.string.add_bookmark_success);
		} else
			AppUtils.showToast(R.string.add_bookmark_fail);
		return status;
	}

	public static int getCount() {
		return bookmarks.size();
	}

	/**
	 * Moves the old FE_BOOKMARK KEYn/PATHn entries into the database once; the flag is committed
	 * first. A path starting with "/" becomes type 1 and any other becomes type 2. Entries missing
	 * a name or path are dropped.
	 */
	public static void load() {
		SharedPreferences setting = FileLister.getInstance().getSharedPreferences("FE_BOOKMARK", android.content.Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = setting.edit();
		
		if (!PreferenceUtils.getBoolean(setting, "BookmarkInDataBase", false)) {
			int count = PreferenceUtils.getInt(setting, "NumberOfBookmarks", 0);

			editor.putBoolean("BookmarkInDataBase", true);
			editor.commit();
			
			if (count == 0)
				return;

			for (int i = 0; i < count; i++) {
				String name = PreferenceUtils.getString(setting, "KEY" + String.valueOf(i), null);
				String path = PreferenceUtils.getString(setting, "PATH" + String.valueOf(i), null);

				if (path != null && name != null)
					path = resolvePath(name, path);
				int type = 2;

				if (path != null && path.startsWith("/"))
					type = 1;

				editor.remove("KEY" + String.valueOf(i));
				editor.remove("PATH" + String.valueOf(i));

				Bookmark b = new Bookmark("Favourite", type, name, path);
				if (path != null && name != null) {
					bookmarks.add(b);
					database.add("Favourite", type, name, path);
				}
			}
			editor.remove("NumberOfBookmarks");
			editor.commit();
		} else {
			// Already moved, so the list is read back from the database.
			reload();
		}
	}

	/**
	 * Appends the name when the path doesn't end with it and the joined path exists. For example,
	 * "Music" with "/sdcard" becomes "/sdcard/Music" if that exists.
	 */
	private static String resolvePath(String name, String path) {
		if (!path.endsWith(name)) {
			String temp = path + File.separator + name;
			File file = FileUtils.toFile(temp);
			if (file.exists() && (file.isDirectory() || file.isFile()))
				path = temp;
		}
		return path;
	}

	public static void reload() {
		bookmarks = database.getAll();
	}

	/**
	 * Each deleted bookmark lowers the favourite count once, and then the cached list is replaced
	 * by a fresh read.
	 */
	public static void removeAll(List<Bookmark> bookmarksToDelete) {
		for (Bookmark b : bookmarksToDelete) {
			database.remove(b);
			notifyChange("remove");
		}
		bookmarks = database.getAll();
	}

	public static boolean removePath(String path) {
		if (path != null) {
			if (database.removeByPath(path)) {
				notifyChange("remove");
				return true;
			}
		}
		return false;
	}

	/**
	 * Entries from a CachedFileProvider are stored as type 2 and others as type 1; getAll checks
	 * only type 1 rows against the file system.
	 */
	public static boolean addItem(String tag, FileEntry fileEntry) {
		if (fileEntry.getProvider() instanceof CachedFileProvider) {
			return add(tag, 2, fileEntry.getName(), fileEntry.getFullPath());
		} else {
			return add(tag, 1, fileEntry.getName(), fileEntry.getFullPath());
		}
	}

	public static boolean addFavourite(FileEntry fileEntry) {
		return addItem("Favourite", fileEntry);
	}

	public static boolean contains(String path) {
		return database.hasPath(path);
	}

	/**
	 * A negative count is left alone. Otherwise "add" raises it by one and "remove" lowers it by
	 * one.
	 */
	private static void notifyChange(String what) {
		int count = FeApp.getSettings().getFavCount();
		if (count < 0) {
			return;
		} else if (what.equals("add")) {
			FeApp.getSettings().setFavCount(count + 1);
		} else if (what.equals("remove")) {
			FeApp.getSettings().setFavCount(count - 1);
		}
	}
}
