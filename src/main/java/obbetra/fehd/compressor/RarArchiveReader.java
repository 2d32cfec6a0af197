/*
 * Lists and extracts the entries of a RAR archive for the item-provider interface, naming every
 * listed entry by the archive's file name, the platform separator and the entry path. The
 * constructor opens the archive once to refuse encrypted ones. Later passes reopen it through
 * openArchive, because each pass reads headers until nextFileHeader returns null and then drops
 * the handle. getItems builds the path list. shouldProcess extracts either everything or the
 * entries under one selected path into a target folder, and reports the total, the current name
 * and progress to an optional task.
 */
package obbetra.fehd.compressor;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import com.valvolio.file.FileSink;
import com.valvolio.file.FileUtils;
import obbetra.fehd.download.ArchiveTask;
import obbetra.fehd.helper.AppUtils;

/**
 * 读取并解压 RAR 压缩包
 */
public class RarArchiveReader implements ItemProvider {

    /**
     * Kept so that openArchive can reopen the archive for every new pass.
     */
    private final File archiveFile;

    /**
     * Set to null after each full pass and reopened by openArchive, since each loop calls nextFileHeader()
     * until null.
     */
    private b.a.a.Archive archive = null;
    /**
     * Holds the result of the latest getItems call and is rebuilt on each call.
     */
    private List<String> entries = null;
    private String separator = File.separator;
    /**
     * Stays empty until the constructor sets it to the archive name plus separator, such as
     * "x.rar/". Paths handed to shouldProcess are compared with this prefix in front of each entry
     * name.
     */
    private String rootPrefix = "";

    /**
     * Opens the archive with an empty password and throws an encrypted-type RarException for
     * encrypted archives. Otherwise the opened handle is kept for the first pass.
     */
    public RarArchiveReader(File archiveFile) throws b.a.a.b.RarException,
            FileNotFoundException {
        this.archive = new b.a.a.Archive(archiveFile, "", false);
        this.archiveFile = archiveFile;
        if (this.archive.isEncrypted()) {
            throw new b.a.a.b.RarException(
                    b.a.a.b.RarExceptionType.rarEncryptedException);
        } else {
            rootPrefix = archiveFile.getName() + separator;
        }
    }

    /**
     * Returns the current handle or reopens the file. Any exception is swallowed and leaves null,
     * which callers treat as failure: getItems returns null, shouldProcess returns false and the
     * counters return 0.
     */
    private b.a.a.Archive openArchive() {
        if (archive == null) {
            try {
                archive = new b.a.a.Archive(archiveFile, "", false);
            } catch (Exception e) {
            }
        }
        return archive;
    }

    @Override
    public List<String> getItems() {
        if (this.openArchive() != null) {
            this.entries = new ArrayList<String>();
            while (true) {
                b.a.a.d.FileHeader fh = archive.nextFileHeader();
                if (fh == null) {
                    break;
                } else {
                    String fileName = fh.isUnicode() ? fh.getFileName() : fh
                            .getFileNameString();
                    fileName = CompressPathUtils.normalizeSlashes(fileName);// 规范化路径值
                    // A trailing separator marks folders, and shouldProcess relies on it when it
                    // decides whether a selection is a folder.
                    if (fh.isDirectory()) {// 目录
                        this.entries.add(rootPrefix + fileName
                                + separator);
                    } else {
                        this.entries.add(rootPrefix + fileName);
                    }
                }
            }
            // Closing and clearing the handle makes the next call start again from the first
            // header.
            try {
                archive.close();
            } catch (IOException e) {
            }
            archive = null;
            AppUtils.cleanUp();
            return this.entries;
        }
        return null;
    }

    /**
     * A null filePath extracts all entries. Returns false if the target folder cannot be made, the
     * archive cannot be opened, targetPath is null, the task is cancelled or any extraction
     * throws.
     */
    @Override
    public boolean shouldProcess(String filePath, String targetPath,
                                 ArchiveTask archiveTask) {
        // mkdir creates only one level, so the parent of targetPath must already exist.
        File targetDir = FileUtils.fromPath(targetPath);
        if (!targetDir.exists() && !targetDir.mkdir()) {
            return false;
        }

        if (archiveTask != null) {
            // Counting is a full pass that clears the handle, so it has to run before the
            // openArchive call below, which then starts a fresh pass.
            archiveTask.setMax(countEntriesWithPrefix(filePath));
        }

        String filePathName = null;
        if (filePath != null) {
            if (filePath.endsWith(separator)) {// 文件夹
                // Takes the last name of a folder selection with its separator: for "x.rar/a/b/",
                // the inner substring "x.rar/a/b" has its last separator at index 7, which gives
                // "b/".
                filePathName = filePath.substring(filePath.substring(0,
                        filePath.length() - 1).lastIndexOf(separator) + 1);
                // 建一个同名文件夹
                File subTargetDir = FileUtils.fromPath(targetPath
                        + separator + filePathName);
                if (!subTargetDir.exists() && !subTargetDir.mkdir()) {
                    return false;
                }
            } else {
                // For a file selection such as "x.rar/a/c.txt" this gives "c.txt". The rewrite
                // below then turns entry "a/c.txt" into "c.txt", because 13 − 6 = 7 leaves an
                // empty tail.
                filePathName = filePath.substring(filePath.lastIndexOf(separator) + 1);
            }
        }
        if (this.openArchive() == null || targetPath == null)
            return false;
        b.a.a.d.FileHeader header;
        while (true) {
            header = archive.nextFileHeader();
            if (header == null) {
                break;
            }

            if (archiveTask != null && archiveTask.isCancelled()) {// 取消任务
                return false;
            }

            // Encrypted headers are skipped without advancing progress.
            if (header.isEncrypted()) {
                continue;
            }
            String entryName = header.isUnicode() ? header
                    .getFileName() : header.getFileNameString();
            entryName = CompressPathUtils
                    .normalizeSlashes(entryName);// 规范化路径值
            // Entries outside the selection are skipped without advancing progress.
            if (filePath != null && !(rootPrefix + entryName).startsWith(filePath)) {
                continue;// 不是要搞的文件
            }
            if (archiveTask != null) {
                archiveTask.setMessage(entryName);// 当前文件名
            }

            if (filePathName != null) {
                // The selected prefix is replaced by its last name: entry "a/b/d.txt" with
                // filePath "x.rar/a/b/" and name "b/" becomes "b/d.txt".
                entryName = filePathName
                        + entryName.substring(filePath.length() - rootPrefix.length());
            }
            String outPutFilePath = targetPath + separator + entryName;
            File outFile = FileUtils.fromPath(outPutFilePath);
            // Entries that would resolve outside the target folder are skipped, but they still
            // count toward progress so the total set above can be reached.
            if (!isWithin(targetDir, outFile)) {
                if (archiveTask != null) {
                    archiveTask.setIncrement(1);
                }
                continue;
            }
            // Parents are made even for directory entries, and no separate step creates the folder
            // itself.
            CompressPathUtils.ensureParentDirs(outFile);// 确保父目录存在
            try {
                if (!header.isDirectory()) {// 不是目录而是文件
                    // 文件已存在，询问是否替换
                    if (outFile.exists() && CompressPathUtils.prepareTask(outPutFilePath,
                            archiveTask)) {
                        // 不替换，推进进度
                        if (archiveTask != null) {
                            archiveTask.setIncrement(1);
                        }
                        continue;
                    }
                    // The stream is closed only after a successful extraction. Any Throwable
                    // aborts the whole run and returns false.
                    OutputStream out = new FileSink(outFile);
                    archive.extractFile(header, out, null, null);
                    out.close();
                }
            } catch (Throwable e) {
                AppUtils.cleanUp();
                return false;
            }
            if (archiveTask != null) {
                archiveTask.setIncrement(1);
            }
        }
        try {
            archive.close();
        } catch (IOException e) {
            return true;
        }
        archive = null;
        AppUtils.cleanUp();
        // Runs only after the archive closes without error.
        if (archiveTask != null) {
            archiveTask.showDialogNow();
        }
        return true;
    }

    /**
     * Canonical paths resolve ".." segments, so "out/../x" fails the check. The trailing separator
     * keeps "/out" from matching "/output/x". An IOException counts as outside.
     */
    private boolean isWithin(File base, File candidate) {
        try {
            String basePath = base.getCanonicalPath();
            String path = candidate.getCanonicalPath();
            String prefix = basePath.endsWith(separator) ? basePath : basePath + separator;
            return path.equals(basePath) || path.startsWith(prefix);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Counts every header, including directories and encrypted entries.
     */
    private int countAllEntries() {
        int count = 0;
        if (this.openArchive() != null) {
            while (true) {
                b.a.a.d.FileHeader fh = archive.nextFileHeader();
                if (fh == null) {
                    break;
                }
                count++;
            }
            archive = null;
            AppUtils.cleanUp();
        }
        return count;
    }

    /**
     * A null prefix falls back to counting every entry.
     */
    private int countEntriesWithPrefix(String prefixWithRoot) {
        int count = 0;
        if (prefixWithRoot == null) {
            count = countAllEntries();
        } else {
            if (this.openArchive() == null) {
                return 0;
            } else {
                while (true) {
                    b.a.a.d.FileHeader fh = archive.nextFileHeader();
                    if (fh == null) {
                        break;
                    }
                    String fileName = fh.isUnicode() ? fh.getFileName() : fh
                            .getFileNameString();
                    fileName = CompressPathUtils.normalizeSlashes(fileName);
                    // Counts entries whose normalized name, led by the archive name, starts with
                    // the given prefix.
                    if ((rootPrefix + fileName).startsWith(prefixWithRoot)) {
                        count++;
                    }
                }
            }
            archive = null;
            AppUtils.cleanUp();
        }
        return count;
    }

}
