/*
 * Writes the sending side of the command stream that CommandHandler reads. Each method emits a
 * 4-byte command code followed by that command's payload, using TransferIo for ints,
 * length-prefixed strings and size-prefixed file bodies. sendPath walks a directory through
 * sendFileNames, sendMakeDirectoryCommand, sendFiles and sendParentCommand, so the receiver's
 * current directory follows the recursion. The caller ends a session with sendTerminator.
 */
package com.valvolio.java.transfer;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import obbetra.fehd.R;
import obbetra.fehd.notificationbar.ProgressUpdater;

/**
 * A set of utility methods for sending files.
 */
public class FileSender {
	/**
	 * Writes command 1 with one count for the whole batch; each name is followed by
	 * TransferIo.sendFile's size and body. context is used only when indicator is non-null.
	 */
	public static void sendFiles(File[] files, OutputStream output,
			ProgressUpdater indicator, Context context) throws IOException {
		int count = files.length;

		TransferIo.writeInt(output, 1);
		TransferIo.writeInt(output, count);
		File file = null;

		for (int i = 0; i < count; i++) {
			file = files[i];

			if (indicator != null) {
				indicator.clear();
				indicator.setInfo(context.getString(R.string.nfc_sending) + ": "
						+ file.getName());
			}

			TransferIo.writeString(output,
					new String(file.getName().getBytes(), "UTF-8"));
			TransferIo.sendFile(output, file, indicator);
		}
	}

	/**
	 * Sends a stream as a command-1 batch of one. length must equal the bytes the stream yields,
	 * since the receiver copies exactly length bytes and treats whatever follows as the next
	 * command.
	 */
	public static void sendStream(String name, InputStream inputStream,
			int length, OutputStream output, ProgressUpdater indicator)
			throws IOException {
		TransferIo.writeInt(output, 1);
		TransferIo.writeInt(output, 1);
		TransferIo.writeString(output, name);
		TransferIo.writeInt(output, length);

		byte[] buffer = new byte[16384];
		int bytesRead = 0, len = 0;

		if (indicator != null) {
			indicator.setMax(length);
		}

		while ((len = inputStream.read(buffer)) > 0) {
			if (indicator != null) {
				bytesRead += len;
				indicator.setValue(bytesRead);
			}

			output.write(buffer, 0, len);
		}

		output.flush();
	}

	/**
	 * Sends the specified path to the output. Directories are sent
	 * recursively.
	 * 
	 * @throws IOException
	 */
	public static void sendPath(File path, OutputStream output,
			ProgressUpdater indicator, Context context) throws IOException {
		// A directory d holding x.txt and subdirectory s produces 2[d], 4 d, 1[x.txt], 2[s]; then
		// the recursion for s sends 2[s], 4 s, 6; and a final 6 climbs back out of d.
		if (path.isFile()) {
			sendFiles(new File[] { path }, output, indicator, context);
		} else /* if path is a directory, recursively transfer its content */{
			sendFileNames(new File[] { path }, output);
			sendMakeDirectoryCommand(path.getName(), output);

			// listFiles can return null, which the checks below treat the same as an empty
			// listing.
			File[] files = path.listFiles(new FileOnlyFilter());
			File[] directories = path.listFiles(new DirectoryFilter());

			/* Send files */
			if (files != null && files.length > 0) {
				sendFiles(files, output, indicator, context);
			}

			/* Send files in subdirectories */
			if (directories != null && directories.length > 0) {
				sendFileNames(directories, output);

				for (File directory : directories) {
					sendPath(directory, output, indicator, context);
				}
			}

			/* Return to the parent directory */
			sendParentCommand(output);
		}
	}

	/**
	 * For each APK, writes the package label, or "Unknown Application" if none can be read, then
	 * that label with .apk appended as the file name, then the file itself. context must be
	 * non-null whenever indicator is.
	 */
	public static void sendApks(File[] files, OutputStream output,
			ProgressUpdater indicator, Activity context) throws IOException {
		int count = files.length;
		String name = null;

		TransferIo.writeInt(output, 5);
		TransferIo.writeInt(output, count);

		PackageManager packageManager = null;

		if (context != null) {
			packageManager = context.getPackageManager();
		}

		for (int i = 0; i < count; i++) {
			name = "Unknown Application";

			if (packageManager != null) {
				PackageInfo packageInfo = packageManager.getPackageArchiveInfo(
						files[i].getAbsolutePath(),
						PackageManager.GET_ACTIVITIES);

				if (packageInfo != null) {
					name = packageManager.getApplicationLabel(
							packageInfo.applicationInfo).toString();
				}
			}

			TransferIo.writeString(output, name);

			if (!name.endsWith(".apk")) {
				name += ".apk";
			}

			if (indicator != null) {
				indicator.clear();
				indicator.setInfo(context.getString(R.string.nfc_sending)
						+ ": " + name);
			}

			TransferIo.writeString(output, name);
			TransferIo.sendFile(output, files[i], indicator);
		}
	}

	public static void sendTerminator(OutputStream output) throws IOException {
		TransferIo.writeInt(output, 255);
	}

	/**
	 * Writes names only, no contents; CommandHandler.createDirectories reads them back using the
	 * same count.
	 */
	public static void sendFileNames(File[] files, OutputStream output)
			throws IOException {
		int count = files.length;

		TransferIo.writeInt(output, 2);
		TransferIo.writeInt(output, count);

		for (int i = 0; i < count; i++) {
			TransferIo.writeString(output, files[i].getName());
		}
	}

	public static void sendRootCommand(OutputStream output) throws IOException {
		TransferIo.writeInt(output, 3);
	}

	public static void sendParentCommand(OutputStream output)
			throws IOException {
		TransferIo.writeInt(output, 6);
	}

	/**
	 * The receiver resolves the path against its current directory and makes the result its new
	 * current directory.
	 */
	public static void sendMakeDirectoryCommand(String path, OutputStream output)
			throws IOException {
		TransferIo.writeInt(output, 4);
		TransferIo.writeString(output, path);
	}

	public static void sendOpenCommand(OutputStream output) throws IOException {
		TransferIo.writeInt(output, 7);
	}
}
