/*
 * Two static SparseArray caches of entry lists, created lazily. The getters create a cache on
 * demand, so callers never receive null, and the init methods do the same without returning it.
 */
package obbetra.fehd.dataprovider.folder;

import android.util.SparseArray;

import java.util.List;

import obbetra.fehd.dataprovider.FileEntry;

/**
 * Static caches of entry lists
 */
public class ListCache {
    private static SparseArray<List<FileEntry>> primaryCache = null;
    private static SparseArray<List<FileEntry>> secondaryCache = null;

    public static void initPrimaryCache() {
        if (primaryCache == null)
            primaryCache = new SparseArray<>();
    }
    public static void initSecondaryCache() {
        if (secondaryCache == null)
            secondaryCache = new SparseArray<>();
    }

    public static SparseArray<List<FileEntry>> getPrimaryCache() {
        if (primaryCache == null)
            primaryCache = new SparseArray<>();

        return primaryCache;
    }

    public static SparseArray<List<FileEntry>> getSecondaryCache() {
        if (secondaryCache == null)
            secondaryCache = new SparseArray<>();

        return secondaryCache;
    }

    /**
     * Drops both references instead of clearing the arrays, so the next getter call starts with an
     * empty cache, while any caller still holding an earlier array keeps its old contents.
     */
    public static void clearCaches() {
        if (primaryCache != null) {
            primaryCache = null;
        }

        if (secondaryCache != null) {
            secondaryCache = null;
        }
    }
}
