/*
 * Runs one item's download on its own thread and turns the outcome into a notification and a
 * toast. run picks a branch by the provider's class, casts the item to that provider's file type,
 * builds the final path in saveDir for the notification's open action, and calls
 * BatchDownloader.download. Success or failure is shown from whether the file now exists in
 * saveDir; any exception, including a failed cast, ends in the same failure toast.
 */
package obbetra.fehd.download;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import com.valvolio.file.FileUtils;
import com.valvolio.java.Logger;
import com.valvolio.quicksend.QuickSendApi;
import obbetra.fehd.R;
import obbetra.fehd.dataprovider.FileDataProvider;
import obbetra.fehd.dataprovider.quicksend.QuickSendFile;
import obbetra.fehd.dataprovider.quicksend.QuickSendFileInfo;
import obbetra.fehd.dataprovider.quicksend.QuickSendProvider;
import obbetra.fehd.dataprovider.quicksend2.QuickSendFileItem;
import obbetra.fehd.helper.AppUtils;

class DownloadWorker extends Thread {
    final BatchDownloader owner;
    private FileDataProvider dataSource;
    private Object item;

    public DownloadWorker(BatchDownloader owner, FileDataProvider dataSource, Object item) {
        super();

        this.owner = owner;
        this.dataSource = dataSource;
        this.item = item;
    }

    @Override
    public void run() {
        try {
            List<String> deleted = new ArrayList<String>();
            // A provider of neither type falls through both branches, and the thread ends with no
            // download and no toast.
            if (this.dataSource instanceof QuickSendProvider) {
                QuickSendFile file = (QuickSendFile) item;

                String filePath;
                // A separator is added only when saveDir lacks one, so the join never doubles it.
                if (!this.owner.saveDir.endsWith(File.separator)) {
                    filePath = this.owner.saveDir + File.separator + file.getName();
                } else {
                    filePath = this.owner.saveDir + file.getName();
                }
                DownloadNotification notify = new DownloadNotification(this.owner, filePath);

                this.owner.download(file.getName(), file.getFullPath(), file.getLastModified(), notify);

                // Only files whose download marker equals ID_NONE are passed to markReceived.
                if (file.getDownload() == QuickSendFileInfo.ID_NONE) {
                    deleted.add(file.getId());
                }

                // setInfo and attachOpenIntent change the notification silently; the setValue call
                // after them reposts it with the finish text and the open action.
                notify.setInfo(this.owner.lister.getString(R.string.download_finish));
                notify.attachOpenIntent();
                notify.setValue((int) file.getLastModified());
                QuickSendApi.markReceived(deleted, this.owner.lister);

                ((QuickSendProvider) this.dataSource).deleteFiles(this.owner.items, this.owner.lister);

                if (!FileUtils.toFile(this.owner.saveDir, file.getName()).exists()) {
                    AppUtils.showToast(R.string.operate_failed);
                } else {
                    AppUtils.showToast(this.owner.lister.getString(R.string.download_ok_save_as) + this.owner.saveDir);
                }

            } else if (this.dataSource instanceof obbetra.fehd.dataprovider.quicksend2.QuickSendProvider) {
                QuickSendFileItem file = (QuickSendFileItem) item;

                String filePath;
                if (!this.owner.saveDir.endsWith(File.separator)) {
                    filePath = this.owner.saveDir + File.separator + file.getName();
                } else {
                    filePath = this.owner.saveDir + file.getName();
                }
                DownloadNotification notification = new DownloadNotification(this.owner, filePath);

                this.owner.download(file.getName(), file.getFullPath(), file.getLastModified(), notification);

                // This branch removes the notification after the transfer instead of leaving a
                // finished one on screen.
                notification.clear();

                if (!FileUtils.toFile(this.owner.saveDir, file.getName()).exists()) {
                    AppUtils.showToast(R.string.operate_failed);
                } else {
                    AppUtils.showToast(this.owner.lister.getString(R.string.download_ok_save_as) + this.owner.saveDir);
                }

            }
        } catch (Exception e) {
            Logger.debug("DownloadTask  WorkerThread", e.getMessage());
            AppUtils.showToast(R.string.operate_failed);
        }
    }
}
