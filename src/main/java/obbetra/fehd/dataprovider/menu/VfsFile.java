/*
 * Wraps an Apache Commons VFS FileObject for the file listing, resolving it from a path, from a
 * parent URI plus a child name, or from an existing object. Each route ends in setFileObject,
 * which runs a FileInfoLoader to cache the folder and file flags and the base name in this
 * object's fields. Most methods guard on a null fileObject and turn a FileSystemException into a
 * neutral result such as false, 0, null or an empty string, so callers must check results rather
 * than catch exceptions.
 */
package obbetra.fehd.dataprovider.menu;

import android.text.TextUtils;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.vfs2.FileName;
import org.apache.commons.vfs2.FileObject;
import org.apache.commons.vfs2.FileSystemException;
import org.apache.commons.vfs2.VFS;

import com.valvolio.java.Logger;
import com.valvolio.java.task.SyncWaiter;
import obbetra.fehd.FeApp;

class VfsFile {

    final CachedFileProvider provider;

    /**
     * Base name cached by FileInfoLoader; it is read through getName, which hides it while the
     * file is detached.
     */
    String name;

    /**
     * Type flags set by FileInfoLoader. Both stay false if the type lookup fails or the object is
     * neither a file nor a folder.
     */
    boolean folder, file;

    FileObject fileObject;

    public VfsFile(CachedFileProvider provider, String path) {
        this.provider = provider;
        fileObject = null;
        // An empty or null path leaves the object detached without calling VFS at all.
        if (!TextUtils.isEmpty(path)) {
            setFileObject(resolve(path));
        }
    }

    public VfsFile(CachedFileProvider provider, String uri, String childName) {
        this.provider = provider;
        fileObject = null;
        if (TextUtils.isEmpty(uri) || TextUtils.isEmpty(childName)) {
            return;
        }

        String path;

        // Example with a '/' separator: uri "/sdcard" with childName "a.txt" gives
        // "/sdcard/a.txt/", and uri "/sdcard/" gives the same result.
        if (uri.charAt(uri.length() - 1) == File.separatorChar) {
            path = uri + childName;
        } else {
            path = uri + File.separator + childName;
        }

        // always end the path with a separator
        if (path.charAt(path.length() - 1) != File.separatorChar) {
            path += File.separator;
        }

        if (!TextUtils.isEmpty(path)) {
            setFileObject(resolve(path));
        }
    }

    private FileObject resolve(String uri) {
        FileObject rc;
        try {
            // Any exception, not only FileSystemException, is logged and turned into null, so the
            // constructors do not throw for a bad path.
            rc = VFS.getManager().resolveFile(uri);
        } catch (Exception e) {
            rc = null;
            Logger.debug("New FileObject failed", "", e);
        }
        return rc;
    }

    public VfsFile(CachedFileProvider provider, FileObject fileObject) {
        this.provider = provider;
        this.fileObject = null;
        setFileObject(fileObject);
    }

    /**
     * Sets the FileObject and loads its type and name.
     *
     * @param fileObject
     */
    protected void setFileObject(FileObject fileObject) {
        this.fileObject = fileObject;
        if (this.fileObject != null) {
            // Hands the loader to SyncWaiter.runAndWait; getName, the type checks and the
            // comparators all read the fields it fills.
            SyncWaiter sw = new SyncWaiter(new FileInfoLoader(this));
            sw.runAndWait();
        }
    }

    public String getName() {
        return fileObject != null ? name : "";
    }

    public String getDisplayName() {
        if (fileObject == null) {
            return "";
        } else {
            String displayName = getName();
            try {
                String scheme = getScheme();
                // FTP names are re-read by taking their bytes in fallbackCharset and decoding them
                // as defaultCharset. Zip names use the charset from the uncompress setting, and
                // only when it differs from defaultCharset. An unsupported charset leaves the
                // plain name.
                if (scheme != null && scheme.contains("ftp")) {
                    displayName = new String(displayName.getBytes(CachedFileProvider.fallbackCharset),
                            CachedFileProvider.defaultCharset);
                } else if (scheme != null && scheme.contains("zip")) {

                    String encode = FeApp.getSettings().getUncompressEncode();
                    if (!encode.equals(CachedFileProvider.defaultCharset)) {
                        displayName = new String(displayName.getBytes(encode), CachedFileProvider.defaultCharset);
                    }

                }
            } catch (UnsupportedEncodingException e) {
            }
            return displayName;
        }
    }

    public String getUri() {
        return fileObject != null ? fileObject.getName().getURI() : null;
    }

    /**
     * Returns the friendly URI for this context.
     */
    public String getFriendlyUri() {

        // Callers must only use this on an attached file, since there is no null guard here. FTP
        // URIs get the same charset re-decoding as getDisplayName.
        String friendlyURI = fileObject.getName().getFriendlyURI();
        String scheme = getScheme();
        if (scheme != null && scheme.contains("ftp")) {
            try {
                friendlyURI = new String(friendlyURI.getBytes(CachedFileProvider.fallbackCharset),
                        CachedFileProvider.defaultCharset);
            } catch (UnsupportedEncodingException e) {
            }
        }
        return friendlyURI;
    }

    public String getScheme() {
        return fileObject.getName().getScheme();
    }

    public List<VfsFile> listChildren() {
        List<VfsFile> rc = null;
        if (fileObject != null) {
            try {
                // Each child is wrapped in a new VfsFile, which runs a FileInfoLoader for that
                // child. A failed listing yields null rather than an empty list.
                FileObject[] children = fileObject.getChildren();
                int N = children.length;
                rc = new ArrayList<VfsFile>(N);
                for (int i = 0; i < N; i++) {
                    rc.add(new VfsFile(provider, children[i]));
                }

            } catch (FileSystemException e) {

            }
        }
        return rc;
    }

    public boolean isFolder() {
        return fileObject != null ? folder : false;
    }

    public boolean isFile() {
        return fileObject != null ? file : false;
    }

    public boolean delete() {
        boolean rc = false;
        if (fileObject != null) {
            try {
                rc = fileObject.delete();
            } catch (FileSystemException e) {

            }
        }
        return rc;
    }

    public boolean moveTo(VfsFile target) {
        boolean rc = false;

        // Needs an attached source. The move is tried only when VFS reports it can rename to the
        // target; otherwise false is returned without an exception.
        if (fileObject.canRenameTo(target.fileObject)) {
            try {
                fileObject.moveTo(target.fileObject);
                rc = true;
            } catch (FileSystemException e) {
                e.printStackTrace();
            }
        }
        return rc;
    }

    public boolean createFolder() {
        boolean rc = false;

        if (fileObject != null) {
            try {

                fileObject.createFolder();
                rc = true;
            } catch (FileSystemException e) {

            }
        }

        return rc;
    }

    public boolean exists() {
        boolean rc = false;
        if (fileObject != null) {
            try {
                rc = fileObject.exists();
            } catch (FileSystemException e) {
            }
        }
        return rc;
    }

    public long getSize() {
        long rc = 0;
        if (fileObject != null) {
            try {
                // Returns 0 while detached and -1 when the content size cannot be read;
                // SizeComparator and the list rows see these values as sizes.
                rc = fileObject.getContent().getSize();
            } catch (FileSystemException e) {
                rc = -1;
            }
        }
        return rc;
    }

    public long getLastModified() {
        long rc = 0;

        if (fileObject != null) {
            try {
                // Returns 0 both while detached and when the time cannot be read, so callers
                // cannot tell the two cases apart.
                rc = fileObject.getContent().getLastModifiedTime();
            } catch (FileSystemException e) {

            }
        }
        return rc;
    }

    public InputStream openInputStream() {
        InputStream rc = null;

        if (fileObject != null) {
            try {
                rc = fileObject.getContent().getInputStream();
            } catch (FileSystemException e) {

            }
        }
        return rc;
    }

    public OutputStream openOutputStream() {
        OutputStream rc = null;

        if (fileObject != null) {
            try {
                rc = fileObject.getContent().getOutputStream();
            } catch (FileSystemException e) {

            }
        }
        return rc;
    }

    /**
     * Returns the URI of the parent file.
     *
     * @return {@code null} if this is the root of a file system.
     */
    public String getParent() {
        String rc = null;
        if (fileObject != null) {
            // A root has no parent name, which gives null; a detached file also gives null.
            FileName fileName = fileObject.getName().getParent();
            if (fileName != null) {
                rc = fileName.getURI();
            }
        }

        return rc;
    }

    public boolean isAttached() {
        return fileObject != null;
    }

    public void createFile() {
        if (fileObject != null) {
            try {
                // Failures are swallowed and nothing reports success, so callers must check
                // exists() afterward if they need to know.
                fileObject.createFile();
            } catch (FileSystemException e) {

            }
        }
    }
}
