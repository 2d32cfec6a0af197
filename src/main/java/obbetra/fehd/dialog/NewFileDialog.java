/*
 * Shows a name-entry dialog on FileLister for a new folder (mode 0) or an empty file, and on OK
 * validates the name and creates the entry in the current provider. Creation runs inline and then
 * refreshes the lister, or runs through CreateFileTask while the provider is loading. Either way
 * the outcome code goes to showError.
 */
package obbetra.fehd.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;

import org.holoeverywhere.app.AlertDialog;
import org.holoeverywhere.widget.EditText;
import org.holoeverywhere.widget.TextView;

import obbetra.fehd.FileLister;
import obbetra.fehd.R;
import obbetra.fehd.dataprovider.EntryResolver;
import obbetra.fehd.dataprovider.FileDataProvider;
import obbetra.fehd.dataprovider.FileEntry;

public class NewFileDialog {
	/**
	 * Outcome codes returned by createEntry and shown by showError.
	 */
	public final int RESULT_OK = 0;
	public final int RESULT_INVALID_NAME = 1;
	public final int RESULT_EXISTS = 2;
	public final int RESULT_FAILED = 3;
	public final int RESULT_UNSUPPORTED = 4;
	
	FileLister lister;
	private View dialogView;
	private int mode; // 1 create file, 0 create folder
	
	public NewFileDialog(FileLister lister, String path, int mode){
		this.lister = lister;
		this.mode = mode;
		LayoutInflater inflater = (LayoutInflater)lister.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        dialogView = inflater.inflate(R.layout.new_folder_dlg, null);
        EditText et = (EditText)dialogView.findViewById(R.id.new_dir_et);

        TextView tvLabel = (TextView)dialogView.findViewById(R.id.new_dir_tv);

        if (mode == 1){
            tvLabel.setText(R.string.input_new_file_name);
        }

		if (mode == 0) {
			tvLabel.setText(R.string.input_new_folder_name);
			et.setText(R.string.default_new_folder_name);
			et.setSelectAllOnFocus(true);

		} else {
			tvLabel.setText(R.string.input_new_file_name);
			et.setText(R.string.new_file);
			// Selects the default file name up to its last dot, so typing replaces the base name
			// and keeps the extension.
			et.setSelection(
					0,
					lister.getString(R.string.new_file)
							.lastIndexOf("."));
		}

		AlertDialog dlg = new AlertDialog.Builder(this.lister)
				.setTitle(
						mode == 0 ? R.string.create_new_folder
								: R.string.create_empty_file)
				.setView(dialogView)
				.setNegativeButton(R.string.cancel, null)
				.setPositiveButton(R.string.Okay,  new NewFileConfirmListener(this))
				.setOnDismissListener(new ClearFlagsOnDismissListener(this)).create();

		// Shows the soft keyboard with the dialog and pans the window instead of resizing it.
		dlg.getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE
						| WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		dlg.show();
	}

	public void submit() {

		EditText et = (EditText) dialogView.findViewById(R.id.new_dir_et);
		String submitResult = et.getText().toString();
		if (submitResult != null) {
			submitResult = submitResult.trim();

			FileDataProvider fdl = this.lister.getCurrentProvider();
			// Any of ? * : " < > / \ | makes the name invalid, e.g. a/b.
			if (submitResult.contains("?")
					|| submitResult.contains("*")
					|| submitResult.contains(":")
					|| submitResult.contains("\"")
					|| submitResult.contains("<")
					|| submitResult.contains(">")
					|| submitResult.contains("/")
					|| submitResult.contains("\\")
					|| submitResult.contains("|")) {
				showError(RESULT_INVALID_NAME);
				return;
			}

			int result = RESULT_OK;
			// Mode 0 passes code 1 to createEntry and startCreateTask, and the file branch passes
			// 0.
			if (mode == 0) {
				if (fdl instanceof EntryResolver) {

					EntryResolver provider = (EntryResolver) fdl;
					if (fdl.isLoading()) {
						startCreateTask(provider, submitResult,
								1);
					} else {
						result = createEntry(provider, submitResult,
								1);

						showError(result);
						lister.refreshPages();
					}

					// Both branches return here, so the trailing showError only runs for a
					// provider that is not an EntryResolver; result is still RESULT_OK then, so
					// nothing is created or shown.
					return;
				}
			} else {
				if (fdl instanceof EntryResolver) {
					EntryResolver provider = (EntryResolver) fdl;
					if (fdl.isLoading()) {
						startCreateTask(provider, submitResult,
								0);
					} else {
						result = createEntry(provider, submitResult,
								0);

						showError(result);
						lister.refreshPages();
					}

					return;
				}
			}

			showError(result);
		}
	}

	/**
	 * Returns RESULT_UNSUPPORTED for a resolver with no root, RESULT_EXISTS when a child with that
	 * name exists, RESULT_FAILED when checkAccess on the root returns false, and otherwise
	 * RESULT_OK. CreateFileTask calls it on a worker thread.
	 */
	final int createEntry(EntryResolver resolver, String name, int mode) {

		FileEntry entry = resolver.getRoot();
		if (entry == null) {
			return RESULT_UNSUPPORTED;
		}

		FileEntry tmpEntry = entry.resolveChild(entry, name);
		if (tmpEntry != null && tmpEntry.exists()) {
			return RESULT_EXISTS;
		}

		boolean result = entry.checkAccess(name, mode);
		if (!result) {
			return RESULT_FAILED;
		}

		return RESULT_OK;
	}

	private void startCreateTask(EntryResolver resolver, String submitResult,
			int mode) {
		CreateFileTask task = new CreateFileTask(this, lister, resolver,
				submitResult, mode);

		// The overlay message follows the code: 1 shows new_folder, and anything else shows
		// create_empty_file.
		task.setLoading(true)
				.setMessageId(
						mode == 1 ? R.string.new_folder
								: R.string.create_empty_file).execute(new Void[0]);

	}

	/**
	 * Each error code opens a titled error dialog with its own message; RESULT_OK and unknown
	 * codes show nothing.
	 */
	public void showError(int result) {
		switch (result) {
		case RESULT_OK:
			break;
		case RESULT_EXISTS: {
			new AlertDialog.Builder(this.lister).setTitle(R.string.error)
					.setMessage(R.string.create_file_exist)
					.show();
			break;
		}

		case RESULT_FAILED: {
			new AlertDialog.Builder(this.lister).setTitle(R.string.error)
					.setMessage(R.string.create_fail)
					.show();
			break;
		}
		case RESULT_UNSUPPORTED: {
			new AlertDialog.Builder(this.lister).setTitle(R.string.error)
					.setMessage(R.string.not_support)
					.show();
			break;
		}
		case RESULT_INVALID_NAME: {
			new AlertDialog.Builder(this.lister).setTitle(R.string.error)
					.setMessage(R.string.wrong_file_name)
					.show();
			break;
		}
		}
	}

}
