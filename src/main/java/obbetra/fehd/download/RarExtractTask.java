/*
 * Extracts a RAR archive into destDir on a background task and removes partial output when it
 * fails. With checkFirst set, extractRar first probes the archive by extracting and then deleting
 * its first entry; a CRC error there is read as a password being needed, so PasswordActivity opens
 * and the run ends. Otherwise RarExtractor.extractRar does the full job, and its crcError,
 * notRarArchive and cancelRarArchive messages choose between a password prompt and user messages.
 * RarExtractor.extractedFiles is shared static state: files listed there are spared by cleanup,
 * and the probe clears it.
 */
package obbetra.fehd.download;

import android.content.Intent;
import android.util.Log;
import android.widget.Toast;

import java.io.File;
import java.io.IOException;

import org.holoeverywhere.app.Activity;

import obbetra.fehd.FileLister;
import obbetra.fehd.R;
import obbetra.fehd.compressor.PasswordActivity;
import obbetra.fehd.compressor.RarExtractor;
import obbetra.fehd.helper.AppUtils;
import obbetra.fehd.helper.FileUtils;
import com.valvolio.file.FileSink;

public class RarExtractTask extends OverwritePromptTask {

	private File archive;
	private File destDir;
	private String password;
	private String from;
	private boolean checkFirst;

	/**
	 * Reset before full extraction and set when extraction runs out of memory; while it is true, a
	 * crcError is not treated as a password problem.
	 */
	public boolean outOfMemory;

	public RarExtractTask(Activity activity, File archive, File destDir,
			String passwd, String from, boolean checkFirst) {
		super(activity);
		this.archive = archive;
		this.destDir = destDir;
		this.password = passwd;
		this.from = from;
		this.checkFirst = checkFirst;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

	/**
	 * Returns true only when full extraction finishes. With checkFirst, a probe that needs a
	 * password or throws returns false before any full extraction starts.
	 */
	protected Boolean extractInBackground(Void... params) {
		boolean result = false;
		File fileTarget = null;
		boolean isDirCreated = false;
		setMessage(getActivity().getResources().getString(
				R.string.prepare_start_unrar_process));

		if (checkFirst) {
			try {
				if (extractRar(this.destDir)) {
					showPasswordActivity(0);
					return result;

				}
			} catch (Exception e) {
				// Only a badRarArchive message is shown to the user, but every probe exception
				// ends the task.
				if (e != null
						&& e.getMessage() != null
						&& e.getMessage().equals("badRarArchive")) {
					AppUtils.showMessage(R.string.zip_file_error);

				}
				return result;

			}
		}
		try {
			outOfMemory = false;
			// isDirCreated is true when destDir already existed; it decides below whether cleanup
			// removes one file or the whole directory.
			File newPath = this.destDir;
			if (!newPath.exists()) {
				isDirCreated = false;
				newPath.mkdir();
			} else
				isDirCreated = true;
			fileTarget = RarExtractor.extractRar(archive, password, destDir,
					this, from);
			showDialogNow();
			result = true;
			return result;
		} catch (OutOfMemoryError e) {
			Log.i("jdoe", "outof==1");
			outOfMemory = true;
			System.gc();
		} catch (IOException e) {
		} catch (b.a.a.b.RarException e) {
			// The message text picks the reaction: crcError reopens the password screen with
			// notice 2, and notRarArchive and cancelRarArchive show messages. Any other message
			// only leads to cleanup.
			if (e != null
					&& e.getMessage() != null) {
				if (!outOfMemory
						&& e.getMessage().equals("crcError")) {
					Log.i("jdoe", "crcError===0");
					Log.i("jdoe", "e.Message" + e.getMessage());
					e.printStackTrace();
					showPasswordActivity(2);
					if (fileTarget == null)
						fileTarget = e.getFile();
				} else if (e.getMessage().equals("notRarArchive")) {
					AppUtils.showMessage(R.string.zip_file_error);
				} else if (e.getMessage()
						.equals("cancelRarArchive")) {
					fileTarget = e.getFile();
					AppUtils.showMessage(R.string.cancel_unziped);
				}
			}
		}
		// On failure, an existing destDir loses only fileTarget, unless RarExtractor recorded it
		// as extracted; a directory this task made is deleted whole.
		if (!result) {
			if (isDirCreated) {
				if (fileTarget != null && !RarExtractor.extractedFiles.contains(fileTarget))
					AppUtils.deleteFile(fileTarget);
			} else
				AppUtils.deleteFile(this.destDir);
		}
		return result;
	}

	/**
	 * passwordNotice is passed as the showpasswordnotice extra: 0 from the probe, 2 after a
	 * crcError in full extraction. Nothing opens if no FileLister instance exists.
	 */
	public void showPasswordActivity(int passwordNotice) {
		FileLister lister = FileLister.getInstance();
		if (lister != null) {
			Intent intent = new Intent();
			intent.setClass(lister, PasswordActivity.class);
			intent.putExtra("mode", 2);
			intent.putExtra("showpasswordnotice", passwordNotice);
			intent.putExtra("targetpath", this.archive.getPath());
			intent.putExtra("selectpath", this.destDir.getPath());
			intent.putExtra("from", this.from);
			lister.startActivity(intent);
		}
	}

	/**
	 * Returns true only when the first entry raises crcError, and false when it extracts without
	 * error or is a directory. Any other failure, including an archive with no entries, is
	 * rethrown as badRarArchive. The finally block deletes the probe output in every case and
	 * clears extractedFiles.
	 */
	public boolean extractRar(File destDir) throws b.a.a.b.RarException,
			IOException {
		boolean result = false;
		File fileTarget = null;
		FileSink fileSink = null;
		boolean isDirCreated = false;
		if (!destDir.exists()) {
			isDirCreated = false;
			destDir.mkdir();
		} else
			isDirCreated = true;
		b.a.a.Archive unrar = null;
		try {
			unrar = new b.a.a.Archive(this.archive, "", false);
			b.a.a.d.FileHeader entry = unrar.nextFileHeader();
			if (entry == null) {

				unrar.close();
				throw new b.a.a.b.RarException(b.a.a.b.RarExceptionType.badRarArchive);
			}

			// skip directory
			if (!entry.isDirectory()) {
				// try to create output file:
				fileTarget = RarExtractor.extractEntry(entry, destDir, null,
						null);
				if (fileTarget != null) {
					fileSink = new FileSink(fileTarget);

					unrar.extractFile(entry, fileSink, null, null);
					fileSink.close();
				}
			}

			unrar.close();
			unrar = null;
			return result;

		} catch (Exception e) {

			e.printStackTrace();
			if (fileSink != null)
				fileSink.close();
			if (unrar != null)
				unrar.close(); // close, if an error occurs
			if (!"crcError".equals(e.getMessage())) {
				if (isDirCreated) {
					if (!RarExtractor.extractedFiles.contains(fileTarget))
						AppUtils.deleteFile(fileTarget);
				} else {
					AppUtils.deleteFile(destDir);
				}
				throw new b.a.a.b.RarException(b.a.a.b.RarExceptionType.badRarArchive);
			}

			// a CRC error here means the archive needs a password
			return true;
		} finally {
			if (isDirCreated) {
				if (!RarExtractor.extractedFiles.contains(fileTarget))
					AppUtils.deleteFile(fileTarget);
			} else
				AppUtils.deleteFile(this.destDir);
			RarExtractor.extractedFiles.clear();
		}
	}

	/**
	 * Says nothing in checkFirst mode. Otherwise a non-FileLister activity gets a toast on
	 * otherActivity, which is then finished whatever the result.
	 */
	protected void onExtractResult(Boolean result) {
		super.onPostExecute(result);
		if (!checkFirst) {
			if (activity instanceof FileLister) {
				if (result)
					AppUtils.showMessage(activity, R.string.operate_ok);
				else
					AppUtils.showMessage(activity, R.string.operate_failed);
			} else {
				if (result) {
					Toast.makeText(otherActivity, R.string.operate_ok,
							Toast.LENGTH_SHORT).show();
					otherActivity.finish();
				} else {
					Toast.makeText(otherActivity, R.string.operate_failed,
							Toast.LENGTH_SHORT).show();
					otherActivity.finish();
				}
			}
		}
	}

	/**
	 * Refreshes the list only when launched from FileLister.
	 */
	@Override
	protected void dismissDialog() {
		super.dismissDialog();
		FileUtils.clearClipboard();
		if (activity instanceof FileLister) {
			refreshFileLister();
			FileLister.getInstance().getCurrentPage().getDataProvider()
					.refresh();
		}
	}

	@Override
	protected Boolean doInBackground(Void... params) {
		return extractInBackground(params);
	}

	@Override
	protected void onPostExecute(Boolean result) {
		onExtractResult(result);
	}
}
