/*
 * Polls a zip4j ProgressMonitor while an extraction runs on zip4j's thread and mirrors it in an
 * archive notification. Every 500 ms it updates the value, the current file name and a status
 * line. When the monitor leaves the busy state, it reports success, cancellation or error. A wrong
 * password posts a message to Compressor.handler to reopen the password screen; other errors show
 * a message, and any error also starts cleanup of empty files. The file list is refreshed after
 * every outcome.
 */
package obbetra.fehd.compressor;

import android.os.Message;

import java.io.File;

import net.lingala.zip4j.exception.ZipExceptionConstants;
import net.lingala.zip4j.progress.ProgressMonitor;
import obbetra.fehd.R;
import obbetra.fehd.notificationbar.ArchiveNotifier;
import obbetra.fehd.helper.AppUtils;

public class UnzipThread extends Thread {
	private String zipName;
	/**
	 * Shared by all instances and reset by each constructor; while it is true, the loop stops
	 * updating the notification but keeps waiting.
	 */
	private static boolean cancelled;
	private ProgressMonitor progressMonitor;
	private ArchiveNotifier notification;
	private String targetPath;
	private int maxProgress;

	public UnzipThread(File zipFile, String targetPath, ProgressMonitor monitor) {
		zipName = zipFile.getName();
		this.targetPath = targetPath;
		cancelled = false;
		progressMonitor = monitor;
		// Total work plus one, so polled values stay below the maximum and only the success branch
		// fills the bar.
		maxProgress = (int) progressMonitor.getTotalWork() + 1;
		notification = new ArchiveNotifier(Compressor.appContext, targetPath, 0, monitor);
	}

	public void prepareNotification() {
		updateName();
		updateMax();
	}

	public void updateName() {
		notification.setName(zipName);
	}

	public void updateMax() {
		notification.setMax(maxProgress);
	}

	public static void setCancelled(boolean flag) {
		cancelled = flag;
	}

	@Override
	public void run() {
		super.run();
		while (progressMonitor.getState() == ProgressMonitor.STATE_BUSY) {
			if (!cancelled) {
				notification.setValue((int) progressMonitor.getWorkCompleted());
				notification.setName(progressMonitor.getFileName());
				// The status line shows whether zip4j is waiting on an overwrite question.
				if (!progressMonitor.getOverwriteQuestion().isWaiting()) {
					notification.setInfo(Compressor.appContext.getString(R.string.unziping));
				} else {
					notification.setInfo(Compressor.appContext.getString(R.string.file_already_exist));
				}
			}
			try {
				sleep(500);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		if (progressMonitor.getResult() == ProgressMonitor.RESULT_SUCCESS) {
			updateName();
			notification.setValue(maxProgress);
			notification.setInfo(Compressor.appContext.getString(R.string.unziped));
			AppUtils.showMessage(Compressor.appContext.getString(R.string.unziped));
		} else if (progressMonitor.getResult() == ProgressMonitor.RESULT_CANCELLED) {

			AppUtils.showMessage(Compressor.appContext.getString(R.string.cancel_unziped));
		} else if (progressMonitor.getResult() == ProgressMonitor.RESULT_ERROR) {
			// On error the notification is removed before deciding how to report.
			ArchiveNotifier.cancelById(notification.getId());
			// A wrong password is recognised by the error code or by the message text.
			if (progressMonitor.getException().getCode() == ZipExceptionConstants.WRONG_PASSWORD
					|| progressMonitor.getException().getMessage().contains("Wrong Password")) {
				Message msg = new Message();
				Compressor.handler.sendMessage(msg);

			} else {
				AppUtils.showMessage(Compressor.appContext.getString(R.string.unzip_wrong));
			}
			// Removes empty files starting from the file that was being written, back up toward
			// the target.
			Compressor.deleteEmptyParents(targetPath, progressMonitor.getCurrentFilePath());
		}

		Compressor.refreshFileList();
	}

}
