/*
 * UI-thread runnable that copies a finished SizeThread's results into the detail dialog: the file
 * and folder counts when a prefix was given, the formatted total size always, and a date from the
 * current entry when one was set.
 */
package obbetra.fehd.helper;

import java.util.Date;

import obbetra.fehd.R;

class SizeUpdateTask implements Runnable {
		SizeUpdateTask(SizeThread task) {
			this.task = task;
		}

		final SizeThread task;

		public void run() {
			if (task.prefix != null) {
				FileDetailDialog.containText.setText(task.prefix + task.fileCount + " " + task.lister.getString(R.string.file) + "，" + task.folderCount + " " + task.lister.getString(R.string.folder_name));
			}

			FileDetailDialog.sizeText.setText(task.sizeLabel + AppUtils.formatSize(task.totalSize));

			if (task.current != null) {
				// The current entry's getSize value is read as milliseconds since the epoch and
				// printed in the platform's locale format.
				Date date = new Date(task.current.getSize());			
				FileDetailDialog.editTimeText.setText(FileDetailDialog.editTimeLabel + date.toLocaleString());
			}
		}
	}
