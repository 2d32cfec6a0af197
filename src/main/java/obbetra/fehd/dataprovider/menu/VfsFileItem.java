/*
 * Adapts a VfsFile to the app's FileEntry interface so the generic file list can browse Commons
 * VFS locations through a CachedFileProvider. Reads and writes are gated by the readable and
 * writable flags fixed at construction. Operations that change the tree call back into the
 * provider to drop a cached item or invalidate its cache. Child and parent items are built as
 * fresh VfsFile wrappers rather than looked up.
 */
package obbetra.fehd.dataprovider.menu;

import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.util.List;

import obbetra.fehd.dataprovider.FileDataProvider;
import obbetra.fehd.dataprovider.FileEntry;

/**
 * File entry backed by a VfsFile.
 *
 * @see CachedFileProvider
 */
public class VfsFileItem implements FileEntry {

    final CachedFileProvider provider;

    private VfsFile file;
    /**
     * Fixed for each item. listChildren and resolveChild create items with both flags true, while
     * getParent copies this item's flags.
     */
    private boolean readable;
    private boolean writable;

    protected VfsFileItem(CachedFileProvider provider, VfsFile file, boolean readable, boolean writable) {
        this.provider = provider;
        this.file = file;
        this.readable = readable;
        this.writable = writable;
    }

    @Override
    public InputStream openInputStream() {
        // Returns null both when the item is not readable and when the underlying stream cannot be
        // opened.
        return readable ? file.openInputStream() : null;
    }

    @Override
    public OutputStream openOutputStream() {
        return writable ? file.openOutputStream() : null;
    }

    @Override
    public boolean delete() {
        // deletes the file and drops its cached entry
        boolean rc = file.delete();
        // The cache entry is keyed by the raw base name, not the display name. It is dropped only
        // for writable items whose delete succeeded.
        if (writable && rc) {
            provider.removeItem(file.name);
        }
        return rc;
    }

    @Override
    public String getName() {
        return file.getDisplayName();
    }

    @Override
    public String getParentPath() {
        return file.getFriendlyUri();
    }

    @Override
    public boolean renameTo(String simpleName) {

        try {
            String scheme = provider.getProtocol(this);
            // Reverses getDisplayName's FTP conversion so the name sent to the server is in
            // fallbackCharset form.
            if (scheme != null && scheme.contains("ftp")) {
                simpleName = new String(simpleName.getBytes(CachedFileProvider.defaultCharset),
                        CachedFileProvider.fallbackCharset);
            }
        } catch (UnsupportedEncodingException e) {
        }

        // The target VfsFile is resolved from simpleName alone. A successful move invalidates the
        // whole provider cache.
        boolean ok = file.moveTo(new VfsFile(provider, simpleName));
        if (ok) {
            provider.invalidateCache();
        }
        return ok;
    }

    @Override
    public boolean checkAccess(String simpleName, int mode) {

        try {
            String scheme = provider.getProtocol(this);
            if (scheme != null && scheme.contains("ftp")) {
                simpleName = new String(simpleName.getBytes(CachedFileProvider.defaultCharset),
                        CachedFileProvider.fallbackCharset);
            }
        } catch (UnsupportedEncodingException e) {
        }

        if (writable) {
            VfsFile newFile = new VfsFile(provider, file.getUri(), simpleName);
            // Mode 0 creates a file and mode 1 a folder under this item's URI; other modes, and
            // items that are not writable, create nothing.
            switch (mode) {
                case 0: // create file
                    newFile.createFile();
                    break;
                case 1: // create directory
                    newFile.createFolder();
                    break;
            }
        }
        return false;
    }

    @Override
    public boolean exists() {
        return file.exists();
    }

    @Override
    public int getType() {
        // 1 means a folder and 0 anything else; VfsListAdapter uses this value to pick the
        // date-only line and the folder icon.
        return file.isFolder() ? 1 : 0;
    }

    @Override
    public long getLastModified() {
        return file.getSize();
    }

    @Override
    public long getSize() {
        return file.getLastModified();
    }

    @Override
    public long getLength() {
        return file.getSize();
    }

    @Override
    public String getFullPath() {
        return file.getUri();
    }

    @Override
    public boolean isArchive() {
        return file != null;
    }

    @Override
    public boolean isWritable() {
        boolean rc = file.createFolder();
        if (rc) {
            provider.invalidateCache();
        }
        return rc;
    }

    @Override
    public FileEntry[] listChildren() {
        FileEntry[] rc = null;
        VfsFile p = this.file;
        // Non-folders and failed listings return null, not an empty array.
        if (p.isFolder()) {

            List<VfsFile> files = p.listChildren();
            if (files != null) {
                rc = new FileEntry[files.size()];
                for (int i = 0; i < rc.length; i++) {
                    rc[i] = new VfsFileItem(provider, files.get(i), true, true);
                }
            }
        }
        return rc;
    }

    @Override
    public FileEntry resolveChild(FileEntry fileEntry, String simpleName) {
        // The child URI is this item's URI plus simpleName with a trailing separator, as built by
        // VfsFile's three-argument constructor.
        VfsFile child = new VfsFile(provider, getFile().getUri(), simpleName);
        return new VfsFileItem(provider, child, true, true);
    }

    @Override
    public FileDataProvider getProvider() {
        return provider;
    }

    final VfsFile getFile() {
        return file;
    }


    // -------------------------------------
    @Override
    public boolean isLocal() {
        return false;
    }

    @Override
    public FileEntry getParent() {
        // At a root getParent is null, so the parent is a detached VfsFile that keeps this item's
        // access flags.
        return new VfsFileItem(provider, new VfsFile(provider, file.getParent()), readable, writable);
    }

}
