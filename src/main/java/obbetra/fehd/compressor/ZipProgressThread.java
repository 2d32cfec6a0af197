/*
 * Watches a zip4j progress monitor on a background thread while compression is busy, checking
 * every half second and copying its total work, completed work and current file name into an
 * archive notification. When the monitor is no longer busy, it reports success, or deletes the zip
 * file on cancel or error, then refreshes the file list.
 */
package obbetra.fehd.compressor;

import obbetra.fehd.R;
import obbetra.fehd.notificationbar.ArchiveNotifier;
import obbetra.fehd.helper.AppUtils;

import net.lingala.zip4j.progress.ProgressMonitor;
import com.valvolio.file.FileUtils;

public class ZipProgressThread extends Thread {
	private String zipName;
	/**
	 * Static, so it is shared by every instance; each constructor resets it to false.
	 */
	private static boolean cancelled;
	private ProgressMonitor progressMonitor;
	private ArchiveNotifier notification;
	private String sourcePath;
	private boolean firstRun;
	private int maxProgress;

	public ZipProgressThread(String srcZipPath, ProgressMonitor monitor) {
		zipName = FileUtils.getFile(srcZipPath).getName();
		sourcePath = srcZipPath;
		cancelled = false;
		progressMonitor = monitor;
		firstRun = true;
		notification = new ArchiveNotifier(Compressor.appContext, FileUtils.getFile(srcZipPath).getParentFile()
				.getPath(), 1, monitor);
	}

	public void prepareNotification() {
		updateName();
	}

	public void updateName() {
		notification.setName(this.zipName);
	}

	public void updateMax() {
		notification.setMax(this.maxProgress);
	}

	public static void setCancelled(boolean flag) {
		cancelled = flag;
	}

	@Override
	public void run() {
		super.run();
		while (progressMonitor.getState() == ProgressMonitor.STATE_BUSY) {
			if (!cancelled) {
				if (firstRun) {
					// The maximum is total work plus 100. For example, total work 900 gives a
					// maximum of 1000, and the bar reaches it only in the success branch.
					maxProgress = (int) progressMonitor.getTotalWork() + 100;
					updateMax();
					firstRun = false;
				}
				notification.setValue((int) progressMonitor.getWorkCompleted());
				notification.setName(progressMonitor.getFileName());
			}
			try {
				// An interrupt is only logged, and polling goes on while the monitor stays busy.
				sleep(500);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		if (progressMonitor.getResult() == ProgressMonitor.RESULT_SUCCESS) {
			updateName();
			notification.setValue(maxProgress);
			notification.setInfo(Compressor.appContext.getString(R.string.ziped));
			AppUtils.showMessage(Compressor.appContext.getString(R.string.ziped));
		} else if (progressMonitor.getResult() == ProgressMonitor.RESULT_CANCELLED) {
			FileUtils.getFile(sourcePath).delete();
			AppUtils.showMessage(Compressor.appContext.getString(R.string.cancel_ziped));
		} else if (progressMonitor.getResult() == ProgressMonitor.RESULT_ERROR) {
			// Only the error branch removes the notification; a cancelled run keeps it.
			ArchiveNotifier.cancelById(notification.getId());
			FileUtils.getFile(sourcePath).delete();
			AppUtils.showMessage(Compressor.appContext.getString(R.string.zip_wrong));
		}
		Compressor.refreshFileList();
	}
}
