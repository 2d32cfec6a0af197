/*
 * Searches storage live, with no index, through a shared singleton. searchByName walks down from
 * one entry and keeps names containing the query. searchByExtensions stores the wanted extensions
 * in a field, collects roots from listRoots and runs scanExtensions on each root, which filters
 * files through addIfExtensionMatches. Every walk relies on SearcherBase.shouldVisit to skip
 * hidden and excluded folders and to queue subdirectories.
 */
package obbetra.fehd.search.local;

import android.os.Environment;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

import com.valvolio.file.FileUtils;

import obbetra.fehd.FileLister;
import obbetra.fehd.dataprovider.FileEntry;
import obbetra.fehd.search.Searcher;

public class StorageSearcher extends SearcherBase implements Searcher {

    private StorageSearcher() {
    }

    public static StorageSearcher getInstance() {
        if (instance == null) {
            instance = new StorageSearcher();
        }
        return instance;
    }

    @Override
    public List<FileEntry> searchByName(FileEntry root, String charSequence) {
        List<FileEntry> results = new ArrayList<FileEntry>();
        File rootFile = FileUtils.toFile(root.getFullPath());
        LinkedList<File> queue = new LinkedList<File>();
        queue.addFirst(rootFile);
        // Subdirectories are pushed onto the front and taken from the front, so the walk goes deep
        // into the last queued directory first.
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
            // entries are handled four at a time, the rest afterwards
            int roundCount = len >> 2;
            int index = 0;
            for (int i = 0; i < roundCount; i++) {
                // A match needs the lower-cased name to contain charSequence as given, so the
                // query is expected in lower case. Directories are queued by shouldVisit whether
                // or not their name matches, and matching directories are returned too.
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
        List<FileEntry> result = new ArrayList<FileEntry>();
        // The field must be set before any scan because addIfExtensionMatches receives it from
        // scanExtensions. Each call replaces the list from the previous call.
        this.extensions = Arrays.asList(extensions);
        List<File> roots = listRoots();
        // Results are concatenated root by root with no duplicate removal, so a selected path
        // lying inside external storage reports its files twice.
        for (File root : roots) {
            List<FileEntry> part = scanExtensions(root);
            result.addAll(part);
        }
        return result;
    }

    /**
     * External storage comes first when it exists, followed by each selected path from FileLister
     * that exists; missing paths are dropped.
     */
    private List<File> listRoots() {
        List<File> ret = new ArrayList<File>();
        File extStorage = Environment.getExternalStorageDirectory();
        if (extStorage.exists()) {
            ret.add(extStorage);
        }
        List<String> otherRoots = FileLister.getInstance().getSelectedPaths();
        for (String path : otherRoots) {
            File otherRoot = FileUtils.toFile(path);
            if (otherRoot.exists()) {
                ret.add(otherRoot);
            }
        }
        return ret;
    }

    private List<FileEntry> scanExtensions(File root) {
        ArrayList<FileEntry> results = new ArrayList<FileEntry>();
        LinkedList<File> queue = new LinkedList<File>();
        queue.addFirst(root);
        while (!queue.isEmpty()) {
            File rootDir = queue.remove();
            if (rootDir == null) {
                continue;
            }
            File[] files = rootDir.listFiles();
            if (files == null || files.length == 0) {
                continue;
            }
            int len = files.length;
            // Uses the same four-per-round pass as searchByName. Example: 7 entries give one round
            // over indices 0 to 3, then startPos 4 handles indices 4 to 6.
            int roundCount = len >> 2;
            int index = 0;
            for (int i = 0; i < roundCount; i++) {
                // Only entries that shouldVisit keeps are tested, so hidden files and files inside
                // skipped folders are never returned.
                if (shouldVisit(files[index], queue))
                    addIfExtensionMatches(results, files[index], extensions);
                if (shouldVisit(files[(index + 1)], queue))
                    addIfExtensionMatches(results, files[(index + 1)], extensions);
                if (shouldVisit(files[(index + 2)], queue))
                    addIfExtensionMatches(results, files[(index + 2)], extensions);
                if (shouldVisit(files[(index + 3)], queue))
                    addIfExtensionMatches(results, files[(index + 3)], extensions);
                index += 4;
            }

            int left = len % 4;
            if (left > 0) {
                int startPos = len - left;
                for (int pos = startPos; pos < len; pos++) {
                    if (shouldVisit(files[pos], queue))
                        addIfExtensionMatches(results, files[pos], extensions);
                }
            }
        }
        return results;
    }

    /**
     * Adds file when it is a regular file whose text after the last dot, lower-cased, equals an
     * entry in the list. Example: Song.MP3 has its last dot at index 4, giving mp3, so the list
     * must hold lower-case extensions without dots. archive.tar.gz yields gz, and a name without a
     * dot is skipped.
     */
    private void addIfExtensionMatches(List<FileEntry> list, File file,
            List<String> extensions) {
        int index;

        if (!file.isFile()) {
            return;
        }

        index = file.getName().lastIndexOf('.');
        if (index == -1) {
            return;
        }

        String ext = file.getName().substring(index + 1).toLowerCase();
        if (extensions.contains(ext)) {
            list.add(toEntry(file));
        }
    }

    /**
     * Indexing, root, filter, open and close do nothing here; every search walks the disk again.
     */
    @Override
    public void indexDirectory(File file) {
    }

    @Override
    public void setRoot(String root) {
    }

    @Override
    public void setFilter(String k, String v) {
    }

    @Override
    public void close() {
    }

    /**
     * Set by searchByExtensions and read during its scans; it stays null until the first extension
     * search.
     */
    private List<String> extensions;
    private static StorageSearcher instance = null;

    @Override
    public void open() {
    }
}
