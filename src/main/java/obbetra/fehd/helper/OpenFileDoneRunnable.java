package obbetra.fehd.helper;

import android.app.Activity;

import java.io.File;

import obbetra.fehd.dataprovider.FileEntry;

/**
 * Runs on the UI thread once OpenFileThread has copied the APK into the storage folder, and hands
 * that copy to the system installer.
 */
class OpenFileDoneRunnable implements Runnable {

    private final FileEntry fileItem;
    private final Activity activity;

    OpenFileDoneRunnable(OpenFileThread thread, FileEntry fileItem, Activity activity) {
        this.fileItem = fileItem;
        this.activity = activity;
    }

    @Override
    public void run() {
        PackageUtils.install(new File(AppUtils.getStoragePath(), fileItem.getName()), activity);
    }
}
