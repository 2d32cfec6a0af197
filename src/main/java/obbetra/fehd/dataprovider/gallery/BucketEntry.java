/*
 * Holds one gallery bucket: its MediaStore id, the label to show, its stored click statistics and
 * the image files grouped under it, which GalleryProvider fills while scanning.
 */
package obbetra.fehd.dataprovider.gallery;

import java.util.ArrayList;
import java.util.List;

import obbetra.fehd.dataprovider.FileEntry;

public class BucketEntry {
    //bucket_id
    public String bucketId;
    //bucket_name
    public String displayName;
    //bucket click count and last date
    public TimestampedPosition stats;

    //bucket对应的对象集合
    public List<FileEntry> files;


    /**
     * The list always starts with the given file, even when it is null; the weixin bucket passes
     * null, so its list holds one null entry.
     */
    public BucketEntry(String bucketId, String displayName, FileEntry file, TimestampedPosition stats) {
        this.bucketId = bucketId;
        this.displayName = displayName;
        this.files = new ArrayList<>();
        this.stats = stats;
        files.add(file);
    }

    public void addFile(FileEntry cF) {
        files.add(cF);
    }

    public void removeFile(FileEntry cF) {
        if (files.contains(cF)) {
            files.remove(cF);
        }
    }

    /**
     * The new file is added before the old one is removed, and List.remove drops only the first
     * equal entry, so if both arguments are equal the appended copy stays.
     */
    public void replaceFile(FileEntry oldFile, FileEntry newFile) {
        addFile(newFile);
        removeFile(oldFile);
    }

}
