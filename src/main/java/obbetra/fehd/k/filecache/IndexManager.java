/*
 * Singleton Searcher that builds the folder index with a breadth-first walk and passes searches
 * and upkeep to IndexDatabase. open and close both empty the table, and close also releases SQLite
 * memory. setRoot refreshes one path, and setFilter rewrites the rows for an old and a new path.
 */
package obbetra.fehd.k.filecache;

import java.io.File;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

import obbetra.fehd.dataprovider.FileEntry;
import obbetra.fehd.search.Searcher;
import obbetra.fehd.search.local.SearcherBase;

public class IndexManager extends SearcherBase  implements Searcher {
	private static IndexManager instance;
	private IndexManager() {
	}

	public static IndexManager getInstance() {
		if (instance == null) {
			instance = new IndexManager();
		}
		return instance;
	}

	/**
	 * Each directory taken from listDir gets one map entry of its recorded child names; unreadable
	 * or empty directories get none. listDir is passed to shouldVisit, the only place the queue is
	 * handed out, so deeper directories reach the walk through it. The whole map is saved once at
	 * the end.
	 */
	@Override
	public void indexDirectory(File folder) {
		if (folder.exists()) {
			HashMap<String, String> map = new HashMap<String, String>();
			LinkedList<FileEntry> queue = new LinkedList<FileEntry>();
			File current = null;
			StringBuffer sb = new StringBuffer();
			LinkedList<File> listDir = new LinkedList<File>();
			listDir.addFirst(folder);
			while (true) {
				if (listDir.isEmpty()) break;
				current = listDir.remove();
				if(current==null) continue;
				File[] listFiles = current.listFiles();
				sb.delete(0, sb.length());
				if (listFiles == null || listFiles.length == 0)
					continue;
				int n  = listFiles.length;
				// Children are handled four at a time, then the n % 4 remainder: for n = 10 the
				// loop covers 0 to 7 and the tail covers 8 and 9.
				int lw= n >> 2;
				int k=0;
				for (int j = 0; j < lw; j++) {
					if (shouldVisit(listFiles[k],listDir))
						sb.append(listFiles[k].getName());
					if (shouldVisit(listFiles[k+1],listDir))
						sb.append(listFiles[k+1].getName());
					if (shouldVisit(listFiles[k+2],listDir))
						sb.append(listFiles[k+2].getName());
					if (shouldVisit(listFiles[k+3],listDir))
						sb.append(listFiles[k+3].getName());
					k+=4;
				}
				lw = n  % 4;
				if (lw>0) {
					k = n-lw;
					for (int i=k;i<n;i++) {
						if (shouldVisit(listFiles[i],listDir))
							sb.append(listFiles[i].getName());
					}
				}
				map.put(current.getPath(), new String(sb));
			}
			doSave(map);
		}
	}

	private static void doSave(HashMap<String, String> map) {
		IndexDatabase.saveEntries(map);
		map.clear();
	}

	@Override
	public List<FileEntry> searchByName(FileEntry folder, String name) {
		return IndexDatabase.searchFiles(name, folder.getFullPath());
	}

	@Override
	public List<FileEntry> searchByExtensions(String[] extentions) {
		return IndexDatabase.searchByExtensions(extentions);
	}

	@Override
	public void close() {
		IndexDatabase.clearTable();
		IndexDatabase.releaseCache();
	}

	@Override
	public void open() {
		IndexDatabase.clearTable();
	}

	@Override
	public void setRoot(String path) {
		IndexDatabase.refreshPath(path);
	}

	@Override
	public void setFilter(String oldPath, String newPath) {
		IndexDatabase.updatePaths(oldPath, newPath);
	}
}
