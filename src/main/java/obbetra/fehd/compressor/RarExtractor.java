/*
 * Extracts a RAR file into a folder through static helpers, using a RarExtractTask for progress,
 * messages, overwrite prompts and cancellation. extractRar reads headers in order and sends folder
 * entries to createEntryDirectory and file entries to extractEntry. extractEntry checks that the
 * path stays inside the target, and extractPath creates the missing parent folders.
 * resolveOutputFile then chooses or refuses the output file, and a null result means the entry is
 * skipped. With a selected name, only that file is written and the loop stops. Existing files that
 * are met while a task is present are added to the shared extractedFiles list.
 */
package obbetra.fehd.compressor;

import android.util.Log;

import com.valvolio.file.FileSink;
import com.valvolio.file.FileUtils;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import obbetra.fehd.download.RarExtractTask;

/**
 * 解压rar
 */
public class RarExtractor {

    public static final String separator = File.separator;

    /**
     * @param file
     *            压缩文件
     * @param singlePassword
     *            密码
     * @param targetPath
     *            目标文件夹
     */
    public static File extractRar(File file, String singlePassword,
                                  File targetPath, RarExtractTask task, String extractName)
            throws b.a.a.b.RarException, IOException {
        // Holds the latest output file. It is returned on success and attached to the
        // RarExceptions thrown below.
        File tmp = null;
        // A null or missing file is reported as notRarArchive before anything is opened.
        if (file == null || !file.exists()) {
            throw new b.a.a.b.RarException(b.a.a.b.RarExceptionType.notRarArchive);
        }
        b.a.a.Archive archive = new b.a.a.Archive(file, singlePassword, false);
        OutputStream os = null;
        try {
            // Encrypted archives are refused with an IOException, and the finally block still
            // closes the archive.
            if (archive.isEncrypted()) {
                throw new IOException("archive is encrypted cannot extreact");
            }
            if (extractName != null) {
                // A single selected file counts as one unit. Otherwise there is one unit per
                // header, which matches the per-entry increment further down.
                task.setMax(1);// 只有一个文件的大小
            } else {
                task.setMax(archive.getFileHeaders().size());
            }
            // The first header is read before the loop, and each later one at the end of an
            // iteration. A null header ends the loop.
            b.a.a.d.FileHeader fh = archive.nextFileHeader();
            int error = 0;
            b.a.a.b.RarException rarError = null;
            Log.i("rardebug", "error==0");
            while (true) {
                try {
                    if (fh == null) {
                        break;
                    }
                    if (fh.isDirectory()) {
                        Log.i("rardebug", "error==1");
                        createEntryDirectory(fh, targetPath);
                    } else {
                        tmp = extractEntry(fh, targetPath, task, extractName);
                        // Cancellation is checked after the output file is chosen but before any
                        // bytes are written. The exception carries that file.
                        if (task != null && task.isCancelled()) {
                            throw new b.a.a.b.RarException(
                                    b.a.a.b.RarExceptionType.cancelRarArchive, tmp);
                        }
                        // A null file means the entry was skipped because it lay outside the
                        // target, was not the selected name, or the user chose skip.
                        if (tmp != null) {
                            task.setMessage(tmp.getName());
                            // The stream is kept in the outer variable so the finally block closes
                            // it if extractFile() throws.
                            os = new FileSink(tmp);
                            archive.extractFile(fh, os, task, tmp);
                            os.close();
                            // Once the selected file has been written, no further headers are
                            // read.
                            if (extractName != null) {
                                break;
                            }
                        }
                    }
                    // 正常结束
                    Log.i("rardebug", "error==2");
                    // Skipped in single-file mode, where the one unit is never incremented here.
                    if (extractName == null)
                        task.setIncrement(1);
                    Log.i("rardebug", "error==3");
                    fh = archive.nextFileHeader();
                    Log.i("rardebug", "error==4");
                } catch (b.a.a.b.RarException e) {
                    error = 1;
                    rarError = e;
                    break;
                } catch (OutOfMemoryError e) {
                    error = 2;
                    break;
                }
            }
            switch (error) {
                case 1:
                    if (rarError != null) {
                        throw new b.a.a.b.RarException(rarError, tmp);
                    } else {
                        throw new b.a.a.b.RarException(b.a.a.b.RarExceptionType.crcError, tmp);
                    }
                case 2:
                    return null;
            }
        } finally {
            // Closes the stream and the archive on every path out of the try, including the throws
            // above.
            if (os != null) {
                os.close();
            }
            if (archive != null)
                archive.close();
        }
        return tmp;
    }

    /**
     * 创建文件夹
     */
    public static void createEntryDirectory(b.a.a.d.FileHeader fh, File targetPath) {
        // Only isUnicode() selects getFileName() over getFileNameString() here; extractEntry also requires isFileHeader().
        String fileName = fh.isUnicode() ? fh.getFileName() : fh.getFileNameString();
        // Backslashes become "/" so that the split on "/" in createDirectories sees every path
        // level.
        String normal = fileName.replace("\\", "/");
        if (!isWithin(targetPath, FileUtils.resolve(targetPath, normal))) {
            return;
        }
        createDirectories(targetPath, normal);
    }

    /**
     * 判断文件是否位于目标文件夹内
     */
    private static boolean isWithin(File base, File candidate) {
        // Compares canonical paths with a separator-terminated prefix, so a name with ".." that
        // leaves the folder counts as outside, and an IOException does too.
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
     * 自动创建文件夹
     */
    private static void createDirectories(File rootFile, String pathAndFileName) {
        // For "a/b" this makes root/a and then root/a/b, one level at a time so that mkdir is
        // enough, and each level is checked to stay inside root.
        String[] dirs = pathAndFileName.split("/");
        if (dirs != null) {
            String tempDir = "";
            for (String dir : dirs) {
                tempDir = tempDir + separator + dir;
                File dirFile = FileUtils.resolve(rootFile, tempDir);
                if (isWithin(rootFile, dirFile)) {
                    dirFile.mkdir();
                }
            }
        }
    }

    /**
     * Shared static list that resolveOutputFile appends to whenever an existing output file is met
     * while a task is present.
     */
    public static List<File> extractedFiles = new ArrayList<File>();

    /**
     * 解压rar中的文件
     * 
     * @param fh
     *            RAR 内部文件对象
     * @param targetPath
     *            目标文件夹
     */
    public static File extractEntry(b.a.a.d.FileHeader fh, File targetPath,
                                    RarExtractTask task, String selectedNames) throws IOException {
        // Unlike createEntryDirectory, the Unicode name is used only when isFileHeader() is also
        // true.
        String fileName = fh.isFileHeader() && fh.isUnicode() ? fh.getFileName() : fh.getFileNameString();
        String normal = fileName.replace("\\", "/");
        // Returns null for paths that leave the target, and extractRar then skips the entry.
        if (!isWithin(targetPath, FileUtils.resolve(targetPath, normal))) {
            return null;
        }
        return extractPath(targetPath, normal, task, selectedNames);
    }

    // 逐级创建父目录后得到输出文件
    private static File extractPath(File targetFile, String path,
                                    RarExtractTask task, String selectedNames) throws IOException {
        // For "a/b/c.txt" the parts are a, b and c.txt. The loop makes /a and /a/b, and then
        // "/a/b/c.txt" is resolved. A name made only of slashes splits into no parts and leaves
        // outFile null.
        File outFile = null;
        String[] dirs = path.split("/");
        if (dirs != null) {
            String tempDir = "";
            switch (dirs.length) {
                case 1:
                    outFile = resolveOutputFile(targetFile, path, selectedNames, task);
                    break;
                default:
                    if (dirs.length > 1) {
                        for (int i = 0; i < dirs.length - 1; i++) {
                            tempDir = tempDir + separator + dirs[i];
                            File tempDirFd = FileUtils.resolve(targetFile, tempDir);
                            if (!tempDirFd.exists() && isWithin(targetFile, tempDirFd)) {
                                tempDirFd.mkdir();
                            }
                        }
                        String targetFilePath = tempDir + separator
                                + dirs[dirs.length - 1];
                        return resolveOutputFile(targetFile, targetFilePath, selectedNames, task);
                    }
            }
        }
        return outFile;
    }

    // 文件已存在时按任务设置决定是否覆盖，没有任务时改用以"."开头的文件名
    public static File resolveOutputFile(File targetFile, String path, String selectedNames, RarExtractTask task) throws IOException {
        // A new file is created empty, unless a selected name is set and differs, in which case
        // the result is null. With a task, an existing file is refused if it is not the selected
        // one, or it goes through the overwrite prompt. Without a task, the entry goes to a
        // dot-prefixed name resolved against targetFile, such as ".c.txt".
        File outFile = FileUtils.resolve(targetFile, path);
        if (!outFile.exists()) {
            //判断是否选中了需要解压的文件
            if (selectedNames != null && !outFile.equals(FileUtils.resolve(targetFile, selectedNames))) {//如果解压列表中没这文件
                outFile = null;
            } else {
                outFile.createNewFile();
            }
        } else {
            if (task != null) {
                extractedFiles.add(outFile);
                //判断是否选中了需要解压的文件，如果选中了需要解压，但是重复了，就要提示覆盖
                if (selectedNames != null && !outFile.equals(FileUtils.resolve(targetFile, selectedNames))) {
                    outFile = null;
                } else {
                    // The user is asked only when the choice is not applied to all; a skip answer
                    // returns null, and otherwise the existing file is overwritten.
                    if (!task.isApplyToAll()) {
                        task.showOverwriteDialog(path);
                    }
                    if (task.isSkip()) {
                        outFile = null;
                    }
                }
            } else {
                outFile = FileUtils.resolve(targetFile, "." + outFile.getName());
                if (!outFile.exists()) {
                    outFile.createNewFile();
                }
            }
        }
        return outFile;
    }

}
