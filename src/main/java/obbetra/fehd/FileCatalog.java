/*
 * Keeps a process-wide static index of files on storage, plus per-category lists and statistics
 * derived from it. init resets the loaded flag and starts CacheLoaderThread, which creates and
 * fills cacheStore, sets loaded and starts CacheScanRunnable. That runnable calls the category
 * loaders and media scans, which store counts and sizes in settings and park lists in the cached
 * fields. Readers wait in loadList for loaded, then take a parked list once or query cacheStore
 * afresh. Apart from loaded, these are plain statics shared by several threads, and every query
 * needs cacheStore assigned first.
 */
package obbetra.fehd;

import android.content.Context;
import android.database.Cursor;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import com.valvolio.file.FileFactory;
import com.valvolio.tag.TagManager;
import obbetra.fehd.dataprovider.FileEntry;
import obbetra.fehd.dataprovider.adapter.BaseListProvider;
import obbetra.fehd.dataprovider.apk.ApkFileListProvider;
import obbetra.fehd.dataprovider.compressed.CompressedSearchData;
import obbetra.fehd.dataprovider.document.DocumentSearchData;
import obbetra.fehd.dataprovider.ebook.EbookSearchList;
import obbetra.fehd.dataprovider.recyclebin.RecycleBinItem;
import obbetra.fehd.dataprovider.recyclebin.RecycleBinManager;
import obbetra.fehd.bookmark.BookmarkManager;
import obbetra.fehd.helper.AppUtils;
import obbetra.fehd.helper.FileUtils;
import obbetra.fehd.search.Searcher;
import obbetra.fehd.search.SearcherFactory;
import obbetra.fehd.settings.SettingsStore;

public class FileCatalog {
	//跟文件搜索相关
	static AtomicBoolean loaded = null; //数据是否加载完毕
	/**
	 * Assigned by CacheLoaderThread, refreshCache or loadList's fallback; it is null until init's
	 * thread has run, and calls on it fail before then.
	 */
	static Searcher cacheStore = null;
	/**
	 * Each parked list is filled by CacheScanRunnable and handed out only once by takeCachedList
	 * or takeCachedListById, which set the field back to null.
	 */
	static List<FileEntry> cachedFirstList = null ;//应用
	static List<FileEntry> cachedFourthList = null ;//电子书
	static List<FileEntry> cachedThirdList = null ;//文档
	static List<FileEntry> cachedSecondList = null ;//压缩包
	static List<FileEntry> cachedFileList = null ;//相册
	private static List<FileEntry> cachedExtraList = null ;
	private static Thread loaderThread;
	/**
	 * Receives every loader's counts and sizes; it is filled from FeApp.getSettings() only while
	 * null.
	 */
	private static SettingsStore settings = null;
	
	/**
	 * Returns the primary external storage directory plus each path selected in FileLister,
	 * keeping only those that exist. An empty result leaves nothing to index.
	 */
	static List<File> listStorageRoots() {
		List<File> result = new ArrayList<File>();
		
		File f = Environment.getExternalStorageDirectory();
		if (f.exists()) {
			result.add(f);
		}
		
		List<String> addedSdcards = FileLister.getInstance().getSelectedPaths();
		
		for (String path : addedSdcards) {
			f = FileFactory.fromPath(path);
			if (f.exists()) {
				result.add(f);
			}
		}
		
		return result;
	}
	
	/**
	 * Must run before any loader. It resets loaded so readers wait for the new index, starts the
	 * loader, and records bookmark, tag and recycle-bin counts on the calling thread while
	 * indexing proceeds.
	 */
	public static void init(Context ctx, SettingsStore settings) {
		
		if (loaded == null) {
			loaded = new AtomicBoolean(false);
		} else {
			loaded.set(false);
		}
		
		// The settings argument goes only to the loader thread; this static field comes from FeApp
		// and keeps its value across later calls.
		if (FileCatalog.settings == null) {
			FileCatalog.settings = FeApp.getSettings();
		}
		
		// 一个后台线程，用来缓存文件数据
		loaderThread = new CacheLoaderThread(settings);
		// A daemon thread, so indexing still in progress does not keep the process alive.
		loaderThread.setDaemon(true);
		loaderThread.start();
		//记录书签的数量
		recordBookmarkCount();
		
		//记录标签数量
		recordSharedCount();
		
		//记录回收站数量和容量
		recordLibraryTotals();
		
	}
	//是否是高内存设备
	static boolean isHighMemoryDevice() {
		boolean high = true;
		
		try {
			
			// A read or parse exception leaves high set to true; a missing MemTotal line instead
			// yields 0, which counts as low memory.
			long total = readMemTotal();
			
			// 256 MB in bytes
			if (total <= 256L * 1024 * 1024) {
				// The limit is inclusive: MemTotal 262144 kB gives 262144 * 1024 = 268435456
				// bytes, exactly 256 MB, which counts as low memory.
				high = false;
			}
			
		} catch (Exception e) {
			// just force use high
		}
		
		return high;
	}
	
	// 获取系统的内存
	private static long readMemTotal() throws IOException {
		long total = 0;
		// Only the first read of up to 1024 bytes is examined, so MemTotal must appear in it. An
		// empty file gives len -1, the loop is skipped and 0 is returned.
		byte[] buf = new byte[1024];
		FileInputStream in = new FileInputStream("/proc/meminfo");
		int len = in.read(buf);
		in.close();
		int limit = buf.length;
		for(int i=0; i<len; i++) {
			// Tested only at positions the loop reaches, which after the first line are the bytes
			// just past each newline. On a match, the digits after the 8-character key are parsed.
			if (startsWithAt(buf, i, "MemTotal")) {
				total = parseMemTotal(buf, i+8);
				break;
			}

			// Moves i onto the line's newline; the for loop's increment then steps to the next
			// line's first byte.
			while (i < limit) {
				if (buf[i] == '\n') {
					break;
				}
				i++;
			}
		}
		
		return total;
	}
	
	/**
	 * Skips non-digits such as the colon and spaces, takes the first run of digits and scales kB
	 * to bytes; reaching a newline first gives 0. For example, ":  2048000 kB" yields 2048000 *
	 * 1024 = 2097152000.
	 */
	private static long parseMemTotal(byte[] buf, int offset) {
		long total = 0;
		while (offset < buf.length) {
			if (buf[offset] == '\n') {
				return total;
			}
			
			if (buf[offset] < '0' || buf[offset] > '9') {
				offset++;
				continue;
			}
			
			int begin = offset;
			offset++;
			while (offset < buf.length) {
				if (buf[offset] < '0' || buf[offset] > '9') {
					break;
				}
				offset++;
			}
			
			// The hibyte-0 String constructor maps each byte directly to a char, which is enough
			// for ASCII digits. A digit run above Integer.MAX_VALUE makes parseInt throw, and
			// isHighMemoryDevice then treats the device as high memory.
			String s = new String(buf, 0, begin, offset - begin);
			total = Integer.parseInt(s) * 1024L;
			break;
		}
		return total;
	}
	
	private static boolean startsWithAt(byte[] buf, int offset, String s) {
		int slen = s.length();
		// Returns false when the key would end on or past the buffer's last byte, so the
		// comparison never indexes beyond the array.
		if ((offset + slen) >= buf.length) {
			return false;
		}

		for(int i=0; i<slen; i++) {
			if (buf[offset + i] != s.charAt(i)) {
				return false;
			}
		}
		
		return true;
	}
	/**
	 * Rebuilds the index on the calling thread unless pull-to-refresh is set to 1. Readers in
	 * awaitLoaded block from the reset of loaded until indexing ends; an existing searcher is
	 * closed, then indexed again as the same object.
	 */
	public static void refreshCache() {
		if (settings == null) {
			FileCatalog.settings = FeApp.getSettings();
		}

		if (settings.getPullToRefresh() == 1) {
			return;
		}
		
		try {
			if (loaded == null) {
				loaded = new AtomicBoolean(false);
			} else {
				loaded.set(false);
			}
			
			// A missing searcher is created from the retrieval setting whatever the memory size,
			// unlike in CacheLoaderThread.
			if (cacheStore == null) {
				cacheStore = SearcherFactory.create(
						FeApp.getSettings().getRetrievalSetting());
			} else {
				cacheStore.close();
			}
			
			List<File> roots = listStorageRoots();
			for (File sdcard : roots) {
				cacheStore.indexDirectory(sdcard);
			}
			
			loaded.set(true);
			
			scheduleMediaScan();
			
		} catch (Exception e) {
			e.printStackTrace();
			// Released even on failure so readers polling loaded stop waiting.
			loaded.set(true);
			return;
		}
	}
	
	/**
	 * Polls every 100 ms with no timeout. If init has never run, the flag is null and the method
	 * returns at once.
	 */
	private static void awaitLoaded() throws InterruptedException {
		if (loaded != null) {
			boolean l = loaded.get();
			while (!l) {
				Thread.sleep(100);
				l = loaded.get();
			}
		}

	}
	
	/**
	 * Waits for the index, then returns the list takeCachedList picks for the provider's type. On
	 * any exception, interruption included, it puts a new type-2 searcher into cacheStore and
	 * queries exts directly; if that also fails, the result is null.
	 */
	public static List<FileEntry> loadList(String[] exts, 
			BaseListProvider listDataMethod) {
		
		List<FileEntry> result = null;
		try {
			awaitLoaded();
			
			result = takeCachedList(listDataMethod);
		} catch (Exception e) {
			cacheStore = SearcherFactory.create(2);

			try {
				result = cacheStore.searchByExtensions(exts);
			} catch (Exception ex) {
				
			}
		}
		
		return result;
	}
	
	/**
	 * Each call starts a separate thread running the full category and media scan.
	 */
	static void scheduleMediaScan() {
		new Thread(new CacheScanRunnable()).start();
	}
	
	/**
	 * Each category loader searches one extension set, stores the match count and summed byte size
	 * in settings, and returns the searcher's list itself.
	 */
	public static List<FileEntry> loadFirstCategory() {
		List<FileEntry> list = cacheStore.searchByExtensions(FileUtils.apkExts);
		settings.setAppFileCount(list.size());
		settings.setAppFileSize(totalSize(list));
		return list;
	}
	
	public static List<FileEntry> loadSecondCategory() {
		List<FileEntry> list = cacheStore.searchByExtensions(FileUtils.compressedExts);
		settings.setZipCount(list.size());
		settings.setZipSize(totalSize(list));
		return list;
	}
	
	public static List<FileEntry> loadThirdCategory() {
		List<FileEntry> list = cacheStore.searchByExtensions(FileUtils.documentExts);
		settings.setEbookCount(list.size());
		settings.setEbookSize(totalSize(list));
		return list;
	}
	
	public static List<FileEntry> loadFourthCategory() {
		List<FileEntry> list = cacheStore.searchByExtensions(FileUtils.officeExts);
		settings.setDocCount(list.size());
		settings.setDocSize(totalSize(list));
		return list;
	}
	
	/**
	 * Returns a copy, while the count and size stats are taken from the searcher's original list.
	 */
	public static List<FileEntry> loadFileCategory() {
		List<FileEntry> list = cacheStore.searchByExtensions(FileUtils.imageExts);
		List<FileEntry> ll = new ArrayList<FileEntry> ();
		for (FileEntry listFile : list) {
			ll.add(listFile);
		}
		
		settings.setPicCount(list.size());
		settings.setPicSize(totalSize(list));
		return ll;
	}
	
	/**
	 * Counts only when external storage is mounted or the media provider reports ready; otherwise
	 * the stored video stats keep their previous values.
	 */
	static void scanVideos() {
		if (Environment.MEDIA_MOUNTED.equals(
				Environment.getExternalStorageState())) {
			countVideos();
		} else if (AppUtils.isMediaProviderReady()) {
			countVideos();
		}
	}

	//扫描视频
	private static void countVideos() {
		List<File> list = new ArrayList<File>();
		// Queries only the file path column for every external video row.
		Cursor videoCursor = AppUtils.query(FileLister.getInstance(), MediaStore.Video.Media.EXTERNAL_CONTENT_URI, new String[] {
				MediaStore.Images.Media.DATA
		}, null, null, null);
		
		// Rows are walked by count with moveToNext; an empty cursor gives count 0 and nothing is
		// read.
		videoCursor.moveToFirst();
		
		int count = videoCursor.getCount();
		long totalSize = 0;
		for (int i = 0; i < count; i++) {
			int column_index = videoCursor
					.getColumnIndex(MediaStore.Images.Media.DATA);
			String filePath = videoCursor.getString(column_index);
			File videoFile = FileFactory.fromPath(filePath);
			// Rows whose file no longer exists are left out of both the count and the size total.
			if (videoFile != null && videoFile.exists()) {
				list.add(videoFile);
				totalSize += videoFile.length();
			}
			
			videoCursor.moveToNext();
		}
		
		videoCursor.close();
		
		settings.setVideoCount(list.size());
		settings.setVideoSize(totalSize);
	}

	/**
	 * Same guard and counting as the video scan, stored in the mic count and size settings.
	 */
	static void scanAudio() {
		if (Environment.MEDIA_MOUNTED.equals(
				Environment.getExternalStorageState())) {
			countAudio();
		} else if (AppUtils.isMediaProviderReady()) {
			countAudio();
		}
	}

	//扫描音频
	private static void countAudio() {
		List<File> list = new ArrayList<File>();
		Cursor audioCursor = AppUtils.query(FileLister.getInstance(), MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, new String[] {
				MediaStore.Audio.Media.DATA,
		}, null, null, null);
		
		audioCursor.moveToFirst();
		
		int count = audioCursor.getCount();
		long totalSize = 0;
		for (int i = 0; i < count; i++) {
			int column_index = audioCursor
					.getColumnIndex(MediaStore.Audio.Media.DATA);
			String filePath = audioCursor.getString(column_index);
			File audioFile = FileFactory.fromPath(filePath);
			if (audioFile != null && audioFile.exists()) {
				list.add(audioFile);
				totalSize += audioFile.length();
			}
			
			audioCursor.moveToNext();
		}
		
		audioCursor.close();
		
		settings.setMicCount(list.size());
		settings.setMicSize(totalSize);
	}
	
	/**
	 * Sums the entries' lengths into a long; an empty list gives 0.
	 */
	private static long totalSize(List<FileEntry> list) {
		long totalSize = 0;
		for (FileEntry f : list) {
			totalSize += f.getLength();
		}
		return totalSize;
	}	
	
	/**
	 * Hands out a parked list once: the field is cleared so the next request reloads from
	 * cacheStore, which also refreshes the stats. Without a parked list, a fresh list is filled by
	 * the loader. Documents map to the third field with the office loader, and ebooks to the
	 * fourth field with the document-extension loader. Provider types not tested here get an empty
	 * list.
	 */
	private static List<FileEntry> takeCachedList(BaseListProvider listDataMethod) {
		List<FileEntry> list = new  ArrayList<FileEntry>();
		if (listDataMethod instanceof ApkFileListProvider ) {
			if (cachedFirstList != null) {
				list = cachedFirstList;
				cachedFirstList = null;
			}else {
				list.addAll(loadFirstCategory());
			}
		}
		if (listDataMethod instanceof CompressedSearchData ) {
			if (cachedSecondList != null) {
				list = cachedSecondList;
				cachedSecondList = null;
			}else {
				list.addAll(loadSecondCategory());
			}
		}if (listDataMethod instanceof DocumentSearchData) {
			if (cachedThirdList != null) {
				list = cachedThirdList;
				cachedThirdList = null;
			}else {
				list.addAll(loadFourthCategory());
			}
		}
		if (listDataMethod instanceof EbookSearchList) {
			if (cachedFourthList != null) {
				list = cachedFourthList;
				cachedFourthList = null;
			}else {
				list.addAll(loadThirdCategory());
			}
		}
		return list;
	}
	/***
	 * 根据类别ID，拿到相应数据
	 */
	public static List<FileEntry> takeCachedListById(int mid) {
		// Same once-only hand-out keyed by id: 6 uses apkExts, 5 compressedExts, 4 officeExts and
		// 3 documentExts; any other id returns an empty list.
		List<FileEntry> list = new  ArrayList<FileEntry>();
		if (mid==6 ) {
			if (cachedFirstList != null) {
				list = cachedFirstList;
				cachedFirstList = null;
			}else {
				list.addAll(loadFirstCategory());
			}
		}
		if (mid==5 ) {
			if (cachedSecondList != null) {
				list = cachedSecondList;
				cachedSecondList = null;
			}else {
				list.addAll(loadSecondCategory());
			}
		}if (mid==4) {
			if (cachedThirdList != null) {
				list = cachedThirdList;
				cachedThirdList = null;
			}else {
				list.addAll(loadFourthCategory());
			}
		}
		if (mid==3) {
			if (cachedFourthList != null) {
				list = cachedFourthList;
				cachedFourthList = null;
			}else {
				list.addAll(loadThirdCategory());
			}
		}
		return list;
	}
	

	/**
	 * Searches entries under parent that match filter; any failure is printed and null is
	 * returned, so callers must handle null.
	 */
	public static List<FileEntry> loadChildren(FileEntry parent, String filter) {
		List<FileEntry> list = null;
		try {
			list = cacheStore.searchByName(parent, filter);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return list;
	}

	/**
	 * Passes the path to the searcher's setRoot; a failure is only printed, so the caller gets no
	 * signal.
	 */
	public static void removeFromCache(String path) {
		try {
			cacheStore.setRoot(path);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Passes both values to setFilter with the same print-and-continue handling.
	 */
	public static void renameInCache(String file, String newName) {
		try {
			cacheStore.setFilter(file, newName);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Closes the shared searcher while cacheStore keeps its reference.
	 */
	public static void clearCache() {
		try {
			cacheStore.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * From here to loadOther, each method searches one extension set and stores only a count, no
	 * size. The set searched is the one in the code, whatever the method name; this one uses
	 * txtExts and records the ebook txt count.
	 */
	public static List<FileEntry> loadRecentFiles() {
		List<FileEntry> list = cacheStore.searchByExtensions(FileUtils.txtExts);
		settings.setEbookTxtCount(list.size());
		return list;
	}
	
	public static List<FileEntry> loadFavorites() {
		List<FileEntry> list = cacheStore.searchByExtensions(FileUtils.chmExts);
		settings.setEbookChmCount(list.size());
		return list;
	}

	public static List<FileEntry> loadImages() {
		List<FileEntry> list = cacheStore.searchByExtensions(FileUtils.ebk2Exts);
		settings.setEbookEbk2Count(list.size());
		return list;
	}
	public static List<FileEntry> loadDocuments() {
		List<FileEntry> list = cacheStore.searchByExtensions(FileUtils.epubExts);
		settings.setEbookEpubCount(list.size());
		return list;
	}
	public static List<FileEntry> loadArchives() {
		List<FileEntry> list = cacheStore.searchByExtensions(FileUtils.pdbExts);
		settings.setEbookPdbCount(list.size());
		return list;
	}
	public static List<FileEntry> loadApks() {
		List<FileEntry> list = cacheStore.searchByExtensions(FileUtils.umdExts);
		settings.setEbookUmdCount(list.size());
		return list;
	}
	public static List<FileEntry> loadDownloads() {
		List<FileEntry> list = cacheStore.searchByExtensions(FileUtils.pdfExts);
		settings.setEbookPdfCount(list.size());
		return list;
	}
	public static List<FileEntry> loadMusic() {
		List<FileEntry> list = cacheStore.searchByExtensions(FileUtils.ebookExts);
		settings.setEbookOtherCount(list.size());
		return list;
	}
	public static List<FileEntry> loadVideosCategory() {
		List<FileEntry> list = cacheStore.searchByExtensions(FileUtils.wordExts);
		settings.setDocDocCount(list.size());
		return list;
	}
	public static List<FileEntry> loadHidden() {
		List<FileEntry> list = cacheStore.searchByExtensions(FileUtils.excelExts);
		settings.setDocExlCount(list.size());
		return list;
	}
	public static List<FileEntry> loadSystem() {
		List<FileEntry> list = cacheStore.searchByExtensions(FileUtils.pptExts);
		settings.setDocPptCount(list.size());
		return list;
	}
	/**
	 * 其他
	 */
	public static List<FileEntry> loadOther() {
		List<FileEntry> list = cacheStore.searchByExtensions(FileUtils.textDocExts);
		settings.setDocOtherCount(list.size());
		return list;
	}
	
	/**
	 * 记录数量
	 */
	private static void recordBookmarkCount(){
		// Reloads bookmarks, then stores their count as the fav count.
		BookmarkManager.reload();
		int  count = BookmarkManager.getCount();
		FeApp.getSettings().setFavCount(count);
	}
	
	/**
	 * 我的标签数量
	 */
	private static void recordSharedCount(){
		// Stores the number of tags TagManager returns.
		List<?> sharedDirs = TagManager.getAllTags();
		int  count = sharedDirs.size();
		FeApp.getSettings().setFeTagCount(count);
	}
	//记录回收站数量和容量
	private static  void recordLibraryTotals(){
		// Sums every recycle-bin item's file size into a long and stores it with the item count;
		// an empty bin stores 0 and 0.
		long total = 0L;
		//总容量
		ArrayList<RecycleBinItem> Items = RecycleBinManager.getItems();
		for(int i = 0;i < Items.size(); i++)
			total += Items.get(i).getFileSize();
		//记录数量
		FeApp.getSettings().setFeRecycleBinCount(Items.size());
		//记录容量
		FeApp.getSettings().setFeRecycleBinSize(total);
	}
	
}
