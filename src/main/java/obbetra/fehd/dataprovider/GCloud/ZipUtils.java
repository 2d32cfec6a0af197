/*
 * Packs a directory tree into a zip file and extracts zip files into a directory. zipDirectory
 * walks the tree with addToZip, which recurses into subdirectories and passes files and directory
 * markers to writeZipEntry; entry names are base names joined with File.separator, starting from
 * an empty base. extractZip writes each entry under the target folder and skips any entry whose
 * canonical path falls outside it, using isInsideDir.
 */
package obbetra.fehd.dataprovider.GCloud;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.zip.CRC32;
import java.util.zip.CheckedOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

import com.valvolio.file.FileSink;
import com.valvolio.file.FileUtils;

public class ZipUtils {
	/**
	 * A missing source throws. Any failure is rethrown as a RuntimeException, and the finally
	 * block closes the stream chain through the zip stream when it exists.
	 */
	public static void zipDirectory(String src, String dest) {
		File directory = FileUtils.getFile(src);
		if (!directory.exists()) {
			throw new RuntimeException(src + "不存在！");
		}

		FileSink fos = null;
		ZipOutputStream zos = null;
		try {
			fos = new FileSink(dest);
			CheckedOutputStream csu = new CheckedOutputStream(fos, new CRC32());
			zos = new ZipOutputStream(csu);
			addToZip(directory, zos, "");
			zos.close();
		} catch (Exception e) {
			throw new RuntimeException(e);
		} finally {
			try {
				if (zos != null) {
					zos.close();
				} else if (fos != null) {
					fos.close();
				}
			} catch (IOException ignored) {
			}
		}
	}

	private static void addToZip(File file, ZipOutputStream zos,
			String baseName) {
		if (!file.exists())
			return;

		// listFiles returns null on an I/O error or for a non-directory, and that case is treated
		// as an empty listing.
		File[] files = file.listFiles();
		if (files == null)
			files = new File[0];
		for (File f : files) {
			if (f.isDirectory()) {
				addToZip(f, zos, baseName + File.separator + f.getName());
			} else {
				writeZipEntry(f, zos, baseName);
			}
		}

		// A directory's own entry is written after its contents. For example, a root holding file
		// b and subdirectory c with file d yields /c/d, /c/, /b, then /.
		writeZipEntry(file, zos, baseName);
	}

	private static void writeZipEntry(File file, ZipOutputStream zos,
			String baseName) {
		if (!file.exists())
			return;

		try {
			if (file.isDirectory()) {
				// Directory markers are named with the base plus a separator and carry no data.
				ZipEntry entry = new ZipEntry(baseName + File.separator);
				zos.putNextEntry(entry);
				zos.closeEntry();
			} else {
				ZipEntry entry = new ZipEntry(baseName + File.separator + file.getName());
				zos.putNextEntry(entry);

				BufferedInputStream bis = new BufferedInputStream(new FileInputStream(file));
				try {
					int count;
					byte data[] = new byte[BUFFER];
					while ((count = bis.read(data, 0, BUFFER)) != -1) {
						zos.write(data, 0, count);
					}
				} finally {
					bis.close();
				}
			}

		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	private static final int BUFFER = 2048;

	public static void unzipFile(String zipFile, String decompressDir)
			throws IOException {
		File zip = FileUtils.getFile(zipFile);
		extractZip(zip, decompressDir);
	}

	@SuppressWarnings("unchecked")
	public static void extractZip(File zip, String extractTo)
			throws IOException {
		File extractFile = FileUtils.getFile(extractTo);
		if (!extractFile.exists()) {
			extractFile.mkdirs();

		}
		ZipFile archive = new ZipFile(zip);
		try {
		Enumeration<ZipEntry> e = (Enumeration<ZipEntry>) archive.entries();
		while (e.hasMoreElements()) {
			ZipEntry entry = (ZipEntry) e.nextElement();
			String name = entry.getName();
			// 直接解压到指定文件夹，目录读在entry条目里截取解压
			String zipfileName = extractTo + name;
			// Every asterisk in the name becomes a slash before the path is checked and used.
			zipfileName = zipfileName.replaceAll("\\*", "/");
			// Entries that resolve outside the target, such as ../y, are skipped without error.
			if (!isInsideDir(extractFile, FileUtils.getFile(zipfileName))) {
				continue;
			}
			InputStream input = archive.getInputStream(entry);
			// The parent folder is everything before the last slash, and it is created on demand
			// before writing.
			String path = zipfileName.substring(0, zipfileName.lastIndexOf('/'));

			File ftmp = FileUtils.getFile(path);
			if (!ftmp.exists()) {
				ftmp.mkdirs();
			}
			File outputfile = FileUtils.getFile(zipfileName);
			// Entries that already exist as directories only have their input closed; all others
			// are copied 1024 bytes at a time.
			if (!outputfile.isDirectory()) {
				OutputStream output = new FileSink(zipfileName);
				try {
					byte[] buf = new byte[1024];
					int len = 0;
					while ((len = input.read(buf)) > 0) {
						output.write(buf, 0, len);
					}
				} finally {
					output.close();
					input.close();
				}
			} else {
				input.close();
			}
		}
		} finally {
			archive.close();
		}
	}

	/**
	 * A separator is added to the base before the prefix test, so /x/ab does not count as inside
	 * /x/a; the base path itself counts as inside.
	 */
	private static boolean isInsideDir(File baseDir, File file) throws IOException {
		String basePath = baseDir.getCanonicalPath();
		String filePath = file.getCanonicalPath();
		String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
		return filePath.equals(basePath) || filePath.startsWith(prefix);
	}
}
