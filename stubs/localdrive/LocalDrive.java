/*
 * Stands in for no outside class: the file helper that the cloud SDK stand-ins in stubs/ (Dropbox
 * v1, Live SDK, Sina VDisk, the backend SDK com.cloud/com.transfer) and the Google Drive, Box,
 * SugarSync and Yandex Disk servers share. Each SDK stand-in keeps its drive's files in the local
 * folder that a system property names.
 */
package localdrive;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class LocalDrive {

	/** Told the bytes written so far; may throw to stop the write. */
	public interface Progress {
		void written(long bytes) throws IOException;
	}

	private LocalDrive() {
	}

	/** The drive's folder, named by the system property; made when missing. */
	public static File root(String property) throws IOException {
		String dir = System.getProperty(property);
		if (dir == null) {
			throw new IOException("no local drive: system property " + property + " is not set");
		}
		File root = new File(dir);
		if (!root.isDirectory() && !root.mkdirs()) {
			throw new IOException("cannot make " + root);
		}
		return root;
	}

	/** Copies a file or a whole folder. */
	public static void copy(File from, File to) throws IOException {
		if (from.isDirectory()) {
			if (!to.mkdirs() && !to.isDirectory()) {
				throw new IOException("cannot make " + to);
			}
			for (File child : from.listFiles()) {
				copy(child, new File(to, child.getName()));
			}
		} else {
			try (InputStream in = new FileInputStream(from)) {
				write(in, to, null);
			}
		}
	}

	/** Writes the stream to the file (replacing it), making its folder; returns the byte count. */
	public static long write(InputStream in, File to, Progress progress) throws IOException {
		File parent = to.getParentFile();
		if (parent != null && !parent.isDirectory() && !parent.mkdirs()) {
			throw new IOException("cannot make " + parent);
		}
		long done = 0;
		try (OutputStream out = new FileOutputStream(to)) {
			byte[] buffer = new byte[8192];
			int n;
			while ((n = in.read(buffer)) != -1) {
				out.write(buffer, 0, n);
				done += n;
				if (progress != null) {
					progress.written(done);
				}
			}
		}
		return done;
	}

	/** Deletes a file or a whole folder; false when something stays. */
	public static boolean delete(File file) {
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				delete(child);
			}
		}
		return file.delete();
	}
}
