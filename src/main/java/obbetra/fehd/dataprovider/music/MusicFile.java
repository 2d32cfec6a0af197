/*
 * Wraps one audio file from the media store as a FileEntry, keeping its on-disk File together with
 * the title, artist, album, display name, duration and media id read by MusicProvider. Stream,
 * delete, rename and existence calls go straight to the File, while name lookups return the stored
 * display name. Entries built by resolveChild and getParent have no media row, so they carry the
 * provider's unknown-artist and unknown-album strings and -1 for duration and id.
 */
package obbetra.fehd.dataprovider.music;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.io.OutputStream;

import com.valvolio.file.FileSink;
import com.valvolio.file.FileUtils;

import obbetra.fehd.R;
import obbetra.fehd.dataprovider.FileDataProvider;
import obbetra.fehd.dataprovider.FileEntry;
import obbetra.fehd.helper.PathUtils;

public class MusicFile implements FileEntry {
    final MusicProvider owner;
    private final File file;
    private int duration;
    private String displayName, title, artist, album;
    private long id;

    protected MusicFile(MusicProvider musicProvider, File file,
                        String displayName, String title, String artist, String album,
                        int duration, long id) {
        owner = musicProvider;
        this.file = file;
        this.displayName = displayName;
        this.title = title;
        this.artist = artist;
        this.album = album;
        this.duration = duration;
        this.id = id;
    }

    public long getId() {
        return this.id;
    }

    public String getAlbum() {
        return this.album;
    }

    public String getDisplayName() {
        return this.displayName;
    }

    public String getTitle() {
        return this.title;
    }

    public String getArtist() {
        return this.artist;
    }

    @Override
    public InputStream openInputStream() {
        FileInputStream fis = null;
        try {
            fis = new FileInputStream(file);
        } catch (FileNotFoundException e) {
        }
        // Returns null instead of throwing when the file cannot be opened for reading, so callers
        // must check for null.
        return fis;
    }

    @Override
    public OutputStream openOutputStream() {
        FileSink outputStream = null;
        try {
            outputStream = new FileSink(file);
        } catch (FileNotFoundException e) {
        }
        // Null when FileSink's constructor throws FileNotFoundException.
        return outputStream;
    }

    @Override
    public boolean delete() {
        return file.delete();
    }

    @Override
    public boolean renameTo(String newPath) {
        File newFile = FileUtils.newFile(newPath);
        return file.renameTo(newFile);
    }

    @Override
    public boolean checkAccess(String fileName, int how) {
        return false;
    }

    @Override
    public int getType() {
        return 0;
    }

    @Override
    public FileEntry[] listChildren() {
        return null;
    }

    @Override
    public String getName() {
        return displayName;
    }

    @Override
    public String getParentPath() {
        // Returns the file's own path, the same value as getFullPath.
        return file.getPath();
    }

    @Override
    public boolean exists() {
        return file.exists();
    }

    @Override
    public FileEntry resolveChild(FileEntry parent, String file) {
        // Root is special-cased to avoid a double slash: parent "/" and name "a.mp3" give
        // "/a.mp3", while parent "/music" gives "/music/a.mp3".
        if (parent.getFullPath().equals("/")) {
            return new MusicFile(owner, FileUtils.newFile("/" + file), file, file,
                    this.owner.lister.getString(R.string.unknown_singer), this.owner.lister.getString(R.string.unknown_album), -1, -1);
        }
        return new MusicFile(owner, FileUtils.newFile(parent.getFullPath() + "/" + file), file, file,
                this.owner.lister.getString(R.string.unknown_singer), this.owner.lister.getString(R.string.unknown_album), -1, -1);
    }

    @Override
    public FileDataProvider getProvider() {
        return owner;
    }

    @Override
    public long getLastModified() {
        // Returns the file length, while getSize below returns the last-modified time;
        // MusicDateComparator relies on getSize for date order.
        return file.length();
    }

    @Override
    public long getSize() {
        return file.lastModified();
    }

    @Override
    public long getLength() {
        return file.length();
    }

    @Override
    public String getFullPath() {
        return file.getPath();
    }

    @Override
    public boolean isArchive() {
        // True whenever a File is held.
        return file != null;
    }

    @Override
    public FileEntry getParent() {
        // Derives the parent path from this file's path and wraps it as a bare entry with no media
        // metadata.
        File f = FileUtils.newFile(PathUtils.getParentPath(file.getPath()));
        return new MusicFile(owner, f, f.getName(), f.getName(),
                this.owner.lister.getString(R.string.unknown_singer), this.owner.lister.getString(R.string.unknown_album), -1, -1);
    }

    @Override
    public boolean isWritable() {
        // Calls mkdir, so it tries to create a directory at this path and reports whether that
        // succeeded.
        return file.mkdir();
    }

    @Override
    public boolean isLocal() {
        return false;
    }
}
