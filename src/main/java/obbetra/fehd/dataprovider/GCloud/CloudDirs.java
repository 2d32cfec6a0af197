/*
 * Resolves and creates the hidden folders the cloud feature keeps on external storage: a backup
 * root, plus temp, APK download, APK data and thumbnail subfolders inside it. Each getter calls
 * mkdirs when its folder is absent, so callers receive a path that has been created.
 * deleteRecursively and cleanupTempFiles remove the temporary folders.
 */
package obbetra.fehd.dataprovider.GCloud;

import android.os.Environment;
import android.text.TextUtils;

import java.io.File;

import com.valvolio.file.FileUtils;

public class CloudDirs {

    public static File getTempDir() {
        File dir = FileUtils.getFile(getBackupDir().getPath() + File.separator + ".temporaryFile");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    public static File getApkDownloadDir() {
        File file = FileUtils.getFile(getBackupDir().getPath() + File.separator + ".downLoadApktemporaryFile");
        if (!file.exists()) {
            file.mkdirs();
        }
        return file;
    }

    /**
     * Returns null when the external storage path is empty. The subfolder getters call getPath on
     * the result, so they need that path to be present.
     */
    public static File getBackupDir() {
        String sdPath = Environment.getExternalStorageDirectory().getPath();
        File backupDir = null;
        if (!TextUtils.isEmpty(sdPath)) {
            backupDir = FileUtils.getFile(sdPath + File.separator + ".FileExpert" + File.separator + ".feCloudBackUp");
            if (!backupDir.exists()) {
                backupDir.mkdirs();
            }
        }
        return backupDir;
    }

    public static File getApkDataDir() {
        File dir = FileUtils.getFile(getBackupDir().getPath() + File.separator + ".apkData");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    /**
     * Deletes children depth first so each directory is empty before its own delete; a path that
     * does not exist is skipped.
     */
    static void deleteRecursively(File file) {
        if (file.exists()) {
            for (File temp : file.listFiles()) {
                if (temp.isDirectory()) {
                    deleteRecursively(temp);
                } else {
                    temp.delete();
                }
            }
            file.delete();

        }
    }

    /**
     * Returns immediately; the deletion runs on a new thread.
     */
    public static void cleanupTempFiles() {
        new Thread(new CleanTempFilesRunnable()).start();
    }

    public static File getThumbDir() {
        File thumbDir = FileUtils.getFile(getBackupDir().getPath() + File.separator + ".thumbIcon");
        if (!thumbDir.exists()) {
            thumbDir.mkdirs();
        }
        return thumbDir;
    }

}
