/*
 * Confirm button handler for the password dialog. A blank entry reopens the dialog, while any
 * other entry passes the trimmed password to either a RAR extraction task or a zip unzip, after
 * which the activity finishes.
 */
package obbetra.fehd.compressor;

import android.content.DialogInterface;

import com.valvolio.file.FileUtils;

import org.holoeverywhere.widget.EditText;

import obbetra.fehd.download.RarExtractTask;

class PasswordConfirmListener implements
		DialogInterface.OnClickListener {
	final PasswordActivity activity;
	private final EditText editText;

	PasswordConfirmListener(PasswordActivity activity,
			EditText editText) {
		this.activity = activity;
		this.editText = editText;
	}

	public void onClick(DialogInterface dialog, int which) {
		// Whitespace-only input counts as blank, so showPasswordDialog(1) is called instead of
		// extracting and the activity stays open.
		if (this.editText.getText().toString().trim().equals("")) {
			activity.showPasswordDialog(1);
		} else {
			if (this.activity.mode == PasswordActivity.defaultNoticeType) {
				new RarExtractTask(
						CompressHandler.activity, FileUtils
								.toFile(this.activity.targetPath),
						FileUtils.toFile(this.activity.selectPath),
						this.editText.getText().toString().trim(), this.activity.fromScreen, false)
						.execute(new Void[0]);
			} else {
				UnzipDialog.unzipFile(this.activity.targetPath, this.activity.selectPath,
						this.editText.getText().toString().trim());
			}
			activity.finish();
		}
	}
}
