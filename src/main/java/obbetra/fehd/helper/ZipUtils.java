/*
 * Writes a single file or a whole folder tree as a ZIP archive to a stream supplied by the caller.
 * zipFile looks up the path as a FileEntry. It streams a regular file as one entry named after the
 * file, and hands a folder to zipDirectory, which recurses, writing each folder as an entry that
 * ends in the separator, followed by its files.
 */
package obbetra.fehd.helper;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import com.valvolio.file.FileUtils;
import obbetra.fehd.dataprovider.EntryLookup;
import obbetra.fehd.dataprovider.FileEntry;

public class ZipUtils {

	/**
	 * Marks folder entries: a trailing separator is what makes an archive entry a folder.
	 */
	private static final char separator = File.separatorChar;

	public static void zipFile(String fileName, OutputStream output)
			throws IOException {
		// The ZIP stream wraps the caller's stream, so closing it in the finally block also closes
		// output.
		ZipOutputStream out = new ZipOutputStream(new BufferedOutputStream(
				output));
		try {
		out.setMethod(ZipOutputStream.DEFLATED);
		FileEntry file = EntryLookup.fromPath(fileName);
		// type 1 is a folder
		if (file.getType() == 1)
			zipDirectory(FileUtils.toFile(file
					.getFullPath()), "", out);
		else {
			byte[] data = new byte[16 * 1024];
			BufferedInputStream origin = null;
			FileInputStream fi = null;
			try {
				fi = new FileInputStream(FileUtils
						.toFile(file.getFullPath()));

				origin = new BufferedInputStream(fi, 16 * 1024);
				// The entry name is just the file's name, with no folder part.
				ZipEntry entry = new ZipEntry(file.getName());
				out.putNextEntry(entry);
				int count;
				// Copies in 16 KB chunks until read returns -1.
				while ((count = origin.read(data, 0, 16 * 1024)) != -1) {
					out.write(data, 0, count);
				}
			} finally {
				try {
					if (fi != null) {
						fi.close();
					}
					if (origin != null) {
						origin.close();
					}
				} catch (Exception e) {
				}
			}
		}

		} finally {
			out.close();
		}
	}

	private static boolean zipDirectory(File dir, String baseName,
			ZipOutputStream zos) throws IOException {
		// Archive paths are relative to the parent of the zipped folder: zipping /sd/photos writes
		// "photos/", then "photos/a.jpg" and "photos/trip/".
		String name = baseName + dir.getName() + separator;

		ZipEntry entry = new ZipEntry(name);
		zos.putNextEntry(entry);
		// A folder entry carries no data, so it is closed at once.
		zos.closeEntry();
		File entries[] = dir.listFiles();
		// listFiles returns null for an unreadable folder; its own entry has already been written,
		// but its contents are skipped.
		if (entries == null)
			return false;
		for (File file1 : entries) {

			String path = name + file1.getName();
			if (file1.isDirectory()) {
				// Passes name as the new base so that nested entries keep the full relative path.
				zipDirectory(file1, name, zos);
			} else {

				int bytesRead;
				byte[] readBuffer = new byte[16 * 1024];
				FileInputStream fis = null;
				try {
					fis = new FileInputStream(file1);
					zos.putNextEntry(new ZipEntry(path));

					while (-1 != (bytesRead = fis.read(readBuffer))) {
						zos.write(readBuffer, 0, bytesRead);
					}
				} finally {
					if (fis != null) {
						fis.close();
					}
					// Each file entry is closed even when reading it throws, before the exception
					// propagates.
					zos.closeEntry();

				}
			}

		}

		return true;
	}
}
