/*
 * Searches storage for media files through a shared singleton. searchByName walks the file tree
 * live from a given entry, while searchByExtensions reads only the static path set that
 * indexDirectory fills, so indexDirectory must run before extension searches. Both walks use
 * SearcherBase.shouldVisit to skip hidden names, excluded folders and folders holding .nomedia,
 * and to queue subdirectories.
 */
package obbetra.fehd.search.local;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

import com.valvolio.file.FileUtils;

import obbetra.fehd.dataprovider.FileEntry;
import obbetra.fehd.dataprovider.EntryLookup;
import obbetra.fehd.search.Searcher;

public class MediaSearcher extends SearcherBase implements Searcher {
	private MediaSearcher() {
	}

	public static MediaSearcher getInstance() {
		if (instance == null)
			instance = new MediaSearcher();
		return instance;
	}

    /**
     * Same walk and matching rules as StorageSearcher.searchByName: the lower-cased name contains
     * the query, and directories are queued even when they do not match.
     */
    @Override
    public List<FileEntry> searchByName(FileEntry root, String charSequence) {
        List<FileEntry> results = new ArrayList<FileEntry>();
        File rootFile = FileUtils.toFile(root.getFullPath());
        // shouldVisit pushes subdirectories onto the front and remove takes from the front, so the
        // list acts as a stack: the directory queued last is listed next.
        LinkedList<File> queue = new LinkedList<File>();
        queue.addFirst(rootFile);
        while (!queue.isEmpty()) {
            File rootDir = queue.remove();
            if (rootDir == null) {
                continue;
            }
            // listFiles returns null for an unreadable path, and both null and empty listings are
            // skipped.
            File[] files = rootDir.listFiles();
            if (files == null || files.length == 0) {
                continue;
            }
            int len = files.length;
            // Entries are taken four per round and the leftovers afterwards. Example: 10 entries
            // give roundCount 2, covering indices 0 to 7, then left 2 and startPos 8 cover indices
            // 8 and 9.
            int roundCount = len >> 2;
            int index = 0;
            for (int i = 0; i < roundCount; i++) {
                // shouldVisit runs before the name test, so a directory is queued even when its
                // name does not match. Only the file name is lower-cased, so the query must
                // already be lower case to match.
                if (shouldVisit(files[index], queue)
                        && files[index].getName().toLowerCase().contains(charSequence)) {
                    results.add(toEntry(files[index]));
                }
                if (shouldVisit(files[index + 1], queue)
                        && files[(index + 1)].getName().toLowerCase().contains(charSequence)) {
                    results.add(toEntry(files[(index + 1)]));
                }
                if (shouldVisit(files[index + 2], queue)
                        && files[(index + 2)].getName().toLowerCase().contains(charSequence)) {
                    results.add(toEntry(files[(index + 2)]));
                }
                if (shouldVisit(files[index + 3], queue)
                        && files[(index + 3)].getName().toLowerCase().contains(charSequence)) {
                    results.add(toEntry(files[(index + 3)]));
                }
                index += 4;
            }

            int left = len % 4;
            if (left > 0) {
                int startPos = len - left;
                for (int pos = startPos; pos < len; pos++) {
                    if (shouldVisit(files[pos], queue)
                            && files[pos].getName().toLowerCase().contains(charSequence)) {
                        results.add(toEntry(files[pos]));
                    }
                }
            }
        }
        return results;
    }

	@Override
	public List<FileEntry> searchByExtensions(String[] extensions) {
		List<FileEntry> list = new ArrayList<FileEntry>();
		// Results follow the iteration order of the HashSet, which is not fixed.
		for (String path : indexedPaths) {
			for (String e : extensions) {
				// A new entry is built for each extension tried. The break after the first match
				// keeps a path from being added twice when several extensions fit.
				FileEntry entry = EntryLookup.fromPath(path);
				// endsWith is case-sensitive and needs no dot before e, so an extension of mp3
				// also matches a name like x.amp3.
				if (entry.getType() == 0
						&& entry.getName().indexOf(".") != -1
						&& entry.exists()
						&& entry.getName().endsWith(e)) {
					list.add(entry);
					break;
				}
			}
		}
		return list;
	}

	@Override
	public void indexDirectory(File file) {
		// The path set is static and created once. Repeated calls add to it, duplicates collapse
		// because it is a set, and nothing here clears it.
		if (indexedPaths == null)
			indexedPaths = new HashSet<String>();
		
		LinkedList<File> queue = new LinkedList<File>();
		queue.addFirst(file);
		File f;
		while (!queue.isEmpty()) {
            f = queue.remove();
            if (f == null) {
                continue;
            }
            File[] files = f.listFiles();
            if (files == null || files.length == 0) {
                continue;
            }
            int len = files.length;
            int roundCount = len >> 2;
            int index = 0;
            for (int i = 0; i < roundCount; i++) {
                // Regular files and queued directories both pass shouldVisit, so both go into the
                // index. Skipped folders are neither stored nor walked.
                if (shouldVisit(files[index], queue))
                    indexedPaths.add(files[index].getPath());
                if (shouldVisit(files[(index + 1)], queue))
                    indexedPaths.add(files[(index + 1)].getPath());
                if (shouldVisit(files[(index + 2)], queue))
                    indexedPaths.add(files[(index + 2)].getPath());
                if (shouldVisit(files[(index + 3)], queue))
                    indexedPaths.add(files[(index + 3)].getPath());
                index += 4;
            }

            int left = len % 4;
            if (left > 0) {
                int startPos = len - left;
                for (int pos = startPos; pos < len; pos++) {
                    if (shouldVisit(files[pos], queue))
                        indexedPaths.add(files[pos].getPath());
                }
            }
        }
	}

	/**
	 * Root, filter, open and close do nothing here; searchByName takes its root from the entry
	 * argument instead.
	 */
	@Override
	public void setRoot(String charSequence) {
	}

	@Override
	public void setFilter(String k, String v) {
	}

	@Override
	public void close() {
	}

	private static MediaSearcher instance = null;
	private static Set<String> indexedPaths = null;
	@Override
	public void open() {
	}
}
