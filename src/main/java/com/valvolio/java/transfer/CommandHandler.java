/*
 * Runs the receiving side of a transfer. processCommands reads 4-byte command codes and hands each
 * one to a handler that reads that command's own payload. Every handler must consume exactly what
 * FileSender wrote, or the next code is read from the wrong offset. All handlers share currentDir,
 * which starts at the root and is the base for every received name, and isInsideRoot keeps the
 * resolved paths under rootPath.
 */
package com.valvolio.java.transfer;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

import com.valvolio.java.task.FileListerTask;
import obbetra.fehd.FileLister;
import obbetra.fehd.helper.AppUtils;
import obbetra.fehd.helper.FileUtils;
import obbetra.fehd.notificationbar.ProgressUpdater;

/**
 * Reads transfer commands from an input stream and applies them below a root
 * directory.
 */
public class CommandHandler {
	private Activity activity;
	private File currentDir;
	private String rootPath;
	private InputStream input;
	private ProgressUpdater progressUpdater;

	public CommandHandler(String rootPath, InputStream input,
			ProgressUpdater progressUpdater, Activity activity) {
		this.currentDir = com.valvolio.file.FileUtils.getFile(rootPath);
		this.rootPath = rootPath;
		this.input = input;
		this.progressUpdater = progressUpdater;
		this.activity = activity;
	}

	/**
	 * Shows the task's dialog if it has one, then blocks on the calling thread until the
	 * terminator arrives or an error is thrown.
	 */
	public void execute(FileListerTask<Void, Void, Boolean> task)
			throws IOException {
		if (task != null && task.getDialog() != null) {
			task.showDialogNow();
		}

		processCommands();
	}

	/**
	 * Processes the commands read from the input stream until the connection
	 * is closed.
	 * 
	 * @throws IOException
	 */
	public void processCommands() throws IOException {
		int command = 0;

		while (true) {
			command = TransferIo.readInt(input);

			// Command codes are the ones written by FileSender; -1 means the
			// stream has ended.
			switch (command) {
			case -1:
				throw new IOException("can not read data!");
			case 1:
				receiveFiles();
				break;
			case 2:
				if (!createDirectories()) {
					throw new IOException("can not unzip files!");
				}
				break;
			case 4:
				enterNewDirectory();
				break;
			case 5:
				installApks();
				break;
			case 3:
				goToRoot();
				break;
			case 6:
				goToParent();
				break;
			case 7:
				showInFileLister();
				break;
			// This is the normal end, written by FileSender.sendTerminator, and the only place
			// this class closes the input.
			case 255:
				input.close();
				return;
			// Unknown codes consume no payload, so the bytes that follow are read as the next
			// code.
			default:
				break;
			}
		}
	}

	/**
	 * A name that resolves outside the root throws and ends the session, because that file's body
	 * is still unread and skipping it would misalign the stream.
	 */
	private boolean receiveFiles() throws IOException {
		File file = null;
		String name = null;
		int count = TransferIo.readInt(input);

		for (int i = 0; i < count; i++) {
			name = TransferIo.readPrefixedString(input);
			file = com.valvolio.file.FileUtils.getFile(AppUtils
					.normalizePath(currentDir.getAbsolutePath()
							+ File.separator + name));

			if (!isInsideRoot(file)) {
				throw new IOException("invalid path: " + name);
			}

			// Only the last path component is shown, so "a/b.txt" displays as "b.txt".
			name = file.getName();

			if (progressUpdater != null) {
				progressUpdater.setName(name);
			}

			TransferIo.receiveFile(input, file, progressUpdater, activity, name);
		}

		return true;
	}

	/**
	 * Reads the application label, then the file name, matching FileSender.sendApks. The label
	 * serves only as the display name, and an install intent starts right after each APK arrives.
	 */
	private boolean installApks() throws IOException {
		File file = null;
		String name = null;
		int count = TransferIo.readInt(input);

		for (int i = 0; i < count; i++) {
			name = TransferIo.readPrefixedString(input);
			String application = TransferIo.readPrefixedString(input);
			file = com.valvolio.file.FileUtils.getFile(currentDir.getAbsolutePath(),
					application);

			if (!isInsideRoot(file)) {
				throw new IOException("invalid path: " + application);
			}

			file.deleteOnExit();
			TransferIo.receiveFile(input, file, progressUpdater, activity, name);

			/*
			 * Finally, fire the intent to display user for installing this
			 * application.
			 */
			Intent intent = new Intent();
			intent.setAction(Intent.ACTION_VIEW);
			intent.setDataAndType(Uri.fromFile(file),
					"application/vnd.android.package-archive");
			activity.startActivity(intent);
		}

		return true;
	}

	/**
	 * Names outside the root are skipped after their string has been read, which keeps the stream
	 * aligned; a false return here makes processCommands throw.
	 */
	private boolean createDirectories() {
		try {
			String path = null;
			int count = TransferIo.readInt(input);

			for (int i = 0; i < count; i++) {
				path = TransferIo.readPrefixedString(input);

				if (!isInsideRoot(com.valvolio.file.FileUtils.getFile(
						currentDir.getAbsolutePath(), path))) {
					continue;
				}

				FileUtils.createDirectory(path, currentDir.getCanonicalPath());
			}

			return true;
		} catch (IOException e) {
			return false;
		}
	}

	/**
	 * processCommands ignores the result, so a rejected path leaves currentDir unchanged. mkdir
	 * creates only the last level of the path.
	 */
	private boolean enterNewDirectory() {
		try {
			String path = TransferIo.readPrefixedString(input);
			File dir = com.valvolio.file.FileUtils.getFile(currentDir.getAbsolutePath(), path);

			if (!isInsideRoot(dir)) {
				return false;
			}

			currentDir = dir;

			if (!currentDir.exists()) {
				currentDir.mkdir();
			}

			return true;
		} catch (IOException e) {
			return false;
		}
	}

	private boolean goToParent() {
		// Compares the path text with rootPath: from root/a the parent is root, and further parent
		// commands leave it there.
		if (!currentDir.getPath().equals(rootPath)) {
			currentDir = currentDir.getParentFile();
		}

		return true;
	}

	private boolean goToRoot() {
		currentDir = com.valvolio.file.FileUtils.getFile(rootPath);
		return true;
	}

	/**
	 * Appending the separator stops /data/inbox from passing as inside /data/in, while
	 * /data/in/a/../b canonicalizes to /data/in/b and passes.
	 */
	private boolean isInsideRoot(File file) throws IOException {
		String root = com.valvolio.file.FileUtils.getFile(rootPath)
				.getCanonicalPath();
		String target = file.getCanonicalPath();
		String prefix = root.endsWith(File.separator) ? root : root
				+ File.separator;

		return target.equals(root) || target.startsWith(prefix);
	}

	/**
	 * Resets currentDir to the root. A running FileLister gets the intent on its UI thread;
	 * otherwise the activity starts FileLister.
	 */
	private boolean showInFileLister() {
		currentDir = com.valvolio.file.FileUtils.getFile(rootPath);

		Intent intent = new Intent();
		intent.setAction(Intent.ACTION_VIEW);
		intent.setClass(activity, FileLister.class);
		intent.setData(Uri.fromFile(currentDir));

		// Show files in current directory in file lister
		if (FileLister.getInstance() != null) {
			FileLister.getInstance().runOnUiThread(
					new IntentDispatcher(this, intent));
		} else /* If FileLister is not running, start it */{
			activity.startActivity(intent);
		}

		return true;
	}
}
