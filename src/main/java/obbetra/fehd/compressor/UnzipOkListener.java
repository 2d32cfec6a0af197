/*
 * Reads the target path when OK is pressed and starts extraction. For zip-family archives, an
 * encrypted archive opens the password screen; otherwise the dialog is marked cancelled, which
 * lets the dismiss listener close the activity when notifications are off, and extraction starts
 * with no password. RAR archives go to RarExtractTask with an empty password.
 */
package obbetra.fehd.compressor;

import android.content.DialogInterface;

import com.valvolio.file.FileUtils;

import obbetra.fehd.download.RarExtractTask;

class UnzipOkListener implements DialogInterface.OnClickListener {
	 final UnzipDialog dialog;

	 UnzipOkListener(UnzipDialog unzipDialog) {
		this.dialog = unzipDialog;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		this.dialog.targetPath = UnzipDialog.pathField.getText().toString().trim();
		if (this.dialog.mode == UnzipDialog.MODE_UNZIP) {
			// sourcePath, when set, replaces the dialog's file as the archive to open.
			if (this.dialog.sourcePath == null) {
				if (Compressor.isValidZip(FileUtils.getFile(this.dialog.file.getPath()))) {
					this.dialog.openPasswordActivity(0);
				} else {
					this.dialog.setCancelled(true);
					UnzipDialog.unzipFile(this.dialog.file.getPath(), this.dialog.targetPath, null);
				}
			} else if (Compressor.isValidZip(FileUtils.getFile(this.dialog.sourcePath))) {
				this.dialog.openPasswordActivity(0);
			} else {
				this.dialog.setCancelled(true);
				UnzipDialog.unzipFile(this.dialog.sourcePath, this.dialog.targetPath, null);
			}
		} else if (this.dialog.mode == UnzipDialog.MODE_RAR) {
			RarExtractTask task = new RarExtractTask(this.dialog.activity, FileUtils.getFile(this.dialog.file.getPath()),
					FileUtils.getFile(this.dialog.targetPath), "", this.dialog.sourcePath, true);
			task.execute(new Void[0]);
		}
	}
}
