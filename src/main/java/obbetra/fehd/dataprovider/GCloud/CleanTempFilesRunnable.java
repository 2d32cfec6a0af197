/*
 * Deletes the APK data, APK download and temporary folders under the cloud backup directory and
 * ignores any exception; CloudDirs.cleanupTempFiles runs it on a new thread.
 */
package obbetra.fehd.dataprovider.GCloud;

class CleanTempFilesRunnable implements Runnable {
    @Override
    public void run() {
        try {
            CloudDirs.deleteRecursively(CloudDirs.getApkDataDir());
            CloudDirs.deleteRecursively(CloudDirs.getApkDownloadDir());
            CloudDirs.deleteRecursively(CloudDirs.getTempDir());
        } catch (Exception e) {
        }
    }
}
