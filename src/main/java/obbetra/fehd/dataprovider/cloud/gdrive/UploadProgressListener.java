/*
 * Forwards upload progress from GDriveApi.uploadFile to the transfer's CopyTask; a null task makes
 * every call do nothing.
 */
package obbetra.fehd.dataprovider.cloud.gdrive;

import multipart.ProgressListener;

import obbetra.fehd.download.CopyTask;

/**
 * @Description: 上传文件监听类
 */

public class UploadProgressListener implements ProgressListener {
    final GDriveFileProvider provider;

    private CopyTask task;

    @Override
    public void onTransffered(long length) {

        if (task != null) {
            task.setProgress((int) length);
        }

    }

    public UploadProgressListener(GDriveFileProvider provider,
                                  CopyTask transferTask) {
        this.provider = provider;
        task = transferTask;
        // Each upload starts from zero progress.
        resetProgress(0);
    }

    /**
     * Sets the secondary progress to length and the main progress back to 0.
     */
    public void resetProgress(long length) {
        if (task != null) {

            task.setSecondaryProgress((int) length);
            task.setProgress(0);
        }
    }
}
