/*
 * Handles the skip and overwrite buttons of BatchAlertDialog by updating the ZipCompressor's flags
 * and resuming it.
 */
package obbetra.fehd.compressor;

import android.content.DialogInterface;

import java.io.File;

import com.valvolio.file.FileUtils;

class BatchAlertOkListener implements DialogInterface.OnClickListener {
	final BatchAlertDialog dialog;

	BatchAlertOkListener(BatchAlertDialog baDialog) {
		this.dialog = baDialog;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Skip: keep asking about later conflicts and, outside mode 1, continue with the next
		// path.
		if (which == DialogInterface.BUTTON_POSITIVE) {
			this.dialog.task.setAskOverwrite(true);
			if (this.dialog.task.getMode() != 1) {
				this.dialog.task.processFrom(this.dialog.task.getIndex() + 1);
			}
		} else if (which == DialogInterface.BUTTON_NEUTRAL) {
			// Overwrite: stop asking, delete the existing output for the current path and process
			// that same index again.
			this.dialog.task.setAskOverwrite(false);
			if (this.dialog.task.getMode() != 1) {
				// The index must still point into the path list before its output is deleted and
				// reprocessed.
				if (this.dialog.task.getIndex() < this.dialog.task.getPaths().size()) {
					FileUtils.getFile(this.dialog.task.getOutputPath(this.dialog.task.getPaths().get(
							this.dialog.task.getIndex()))).delete();
					this.dialog.task.processFrom(this.dialog.task.getIndex());
				}
			} else {
				// In mode 1 the single archive is replaced. For target /sdcard/out and zip name
				// docs it deletes /sdcard/out/docs.zip, sets rename-all and compresses the
				// selection again.
				String targetDir;
				String targetPath = this.dialog.task.getTargetPath();
				if (!targetPath.endsWith(File.separator)) {
					targetDir = new StringBuilder(String.valueOf(targetPath)).append(File.separator).toString();
				} else {
					targetDir = targetPath;
				}
				this.dialog.task.setRenameAll(true);
				FileUtils.getFile(
						new StringBuilder(String.valueOf(targetDir)).append(this.dialog.task.getZipName()).append(".zip")
								.toString()).delete();
				this.dialog.task.compressSelected();
			}
		}
	}
}
