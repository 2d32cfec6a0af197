/*
 * Static helpers that build zip archives and extract them with zip4j, plus cleanup of empty files
 * and folders left by a failed extraction. Extraction reads the file-name charset, the context and
 * the progress dialog from static fields, which UnzipDialog and EncodingSelectListener set before
 * unzip runs. The extraction itself runs on zip4j's background thread while UnzipThread polls its
 * ProgressMonitor. The zip methods attach a ZipProgressThread built by startZipThread and return
 * the archive path, or null if zip4j throws.
 */
package obbetra.fehd.compressor;

import android.content.Context;
import android.os.Environment;
import android.os.Handler;

import java.io.File;
import java.util.ArrayList;

import net.lingala.zip4j.core.ZipFile;
import net.lingala.zip4j.exception.ZipException;
import net.lingala.zip4j.exception.ZipExceptionConstants;
import net.lingala.zip4j.model.ZipParameters;
import net.lingala.zip4j.progress.ProgressMonitor;
import net.lingala.zip4j.util.Zip4jConstants;
import com.valvolio.file.FileUtils;
import obbetra.fehd.FileLister;
import obbetra.fehd.dataprovider.local.FileListDataProvider;
import obbetra.fehd.helper.AppUtils;

/**
 * 用于压缩及解压的类，这里实现了具体逻辑。
 * 
 */
public class Compressor {
	/**
	 * Dialog that receives zip4j progress messages and reopens the password screen; it is set by
	 * UnzipDialog and read by PasswordRetryHandler.
	 */
	static UnzipDialog currentDialog;
	/**
	 * Context that UnzipThread uses for strings and its notification.
	 */
	static Context appContext;
	/**
	 * Receives the wrong-password message posted by UnzipThread.
	 */
	static Handler handler = new PasswordRetryHandler();
	/**
	 * Charset for entry names in archives being extracted; it stays null until
	 * EncodingSelectListener sets it.
	 */
	private static String fileNameCharset = null;
	private static File outputDir = null;

	public static void setAppContext(Context c) {
		appContext = c;
	}

	public static void setCurrentDialog(UnzipDialog dialog) {
		currentDialog = dialog;
	}

	/**
	 * 解压压缩文件到指定的位置
	 */
	public static void unzip(String srcPath, String destPath, String keywords) throws ZipException {
		File srcFile = FileUtils.getFile(srcPath);
		unzipArchive(srcFile, destPath, keywords);
	}

	/**
	 * 解压档案到指定位置
	 */
	public static void unzipArchive(File file, String path, String password) throws ZipException {

		ZipFile archive = new ZipFile(file);
		archive.setFileNameCharset(Compressor.fileNameCharset);

		// A missing file and a non-zip file both fail this check and are both reported as
		// notZipFile, so callers can clean up and report a single case.
		if (!archive.isValidZipFile()) {
			throw new ZipException("zip file does not exist", ZipExceptionConstants.notZipFile);
		}

		// The password is applied only to encrypted archives; callers pass null when the archive
		// was found unencrypted.
		if (archive.isEncrypted()) {
			archive.setPassword(password.toCharArray());
		}

		outputDir = FileUtils.getFile(path);
		if (outputDir.isDirectory()) {
			if (!outputDir.exists()) {
				outputDir.mkdir();
			}
		}
		// With run-in-thread set, extractAll returns at once. Completion and errors then surface
		// only through the ProgressMonitor that UnzipThread polls.
		archive.setRunInThread(true);
		archive.getProgressMonitor().setHandler(currentDialog);
		archive.extractAll(path);

		startUnzipThread(file, path, archive.getProgressMonitor());
	}

	public static String zipFile(String srcPath, String toPath, String password) {

		// Zips srcPath including subfolders; zipPath chooses the output name.
		return zipPath(srcPath, toPath, true, password);
	}

	/**
	 * 压缩文件到指定的路径下,支持文件及目录的压缩
	 */
	public static String zipPath(String path, String outPutPath, boolean includeSubPaths, String password) {

		File srcFile = FileUtils.getFile(path);
		// The output is the source name without its extension plus .zip when outPutPath is empty
		// or ends with a separator; otherwise outPutPath is used as given.
		String output = buildZipPath(srcFile, outPutPath);
		ZipException exception = null;
		ZipParameters parameters = new ZipParameters();
		parameters.setCompressionMethod(Zip4jConstants.COMP_DEFLATE);
		parameters.setCompressionLevel(Zip4jConstants.DEFLATE_LEVEL_NORMAL);

		// A null or empty password leaves the archive unencrypted; any other value turns on
		// standard zip encryption.
		if (!org.apache.commons.lang3.StringUtils.isEmpty(password)) {
			parameters.setEncryptFiles(true);
			parameters.setEncryptionMethod(Zip4jConstants.ENC_METHOD_STANDARD);
			parameters.setPassword(password.toCharArray());
		}

		try {
			ZipFile archive = new ZipFile(output);
			// The progress thread is created with its notification but is not started here; it is
			// handed to the archive.
			ZipProgressThread thread = startZipThread(FileUtils.getFile(output).getPath(), archive.getProgressMonitor());
			archive.setProgressThread(thread);

			if (srcFile.isDirectory()) {

				// Without subpaths, the folder's direct entries are added as a flat list; with
				// them, addFolder stores the folder and its whole tree.
				if (!includeSubPaths) {
					File[] files = srcFile.listFiles();
					ArrayList<File> fileList = new ArrayList<File>();
					for (File file : files) {
						fileList.add(file);
					}
					archive.addFiles(fileList, parameters);
				} else {
					archive.addFolder(srcFile, parameters);
				}
			} else {
				archive.addFile(srcFile, parameters);
			}

		} catch (ZipException e) {
			exception = e;
		}

		// Success returns the archive path; any ZipException returns null instead of propagating.
		return exception == null ? output : null;
	}

	public static String zipFiles(java.util.ArrayList<File> selectedFiles, String targetPath, String keywords) {
		ZipException exception = null;
		ZipParameters parameters = new ZipParameters();
		parameters.setCompressionMethod(Zip4jConstants.COMP_DEFLATE);
		parameters.setCompressionLevel(Zip4jConstants.DEFLATE_LEVEL_NORMAL);

		if (!org.apache.commons.lang3.StringUtils.isEmpty(keywords)) {
			parameters.setEncryptFiles(true);
			parameters.setEncryptionMethod(Zip4jConstants.ENC_METHOD_STANDARD);
			parameters.setPassword(keywords.toCharArray());
		}

		try {
			ZipFile archive = new ZipFile(targetPath);
			// Unlike zipPath, this runs in zip4j's background thread, so a returned path only
			// means the add started without an immediate ZipException.
			archive.setRunInThread(true);
			ZipProgressThread thread = startZipThread(FileUtils.getFile(targetPath).getPath(), archive.getProgressMonitor());
			archive.setProgressThread(thread);
			archive.addFiles(selectedFiles, parameters);
		} catch (ZipException e) {
			exception = e;
		}
		return exception == null ? targetPath : null;
	}

	public static String buildZipPath(File path, String toPath) {
		// Example with an empty toPath: /sdcard/docs/report.pdf gives /sdcard/docs/report.zip, and
		// the folder /sdcard/docs/photos gives /sdcard/docs/photos.zip. With toPath /sdcard/out/
		// the name is appended, giving /sdcard/out/report.zip. Only the last dot is cut, so
		// a.tar.gz becomes a.tar.zip.
		if (org.apache.commons.lang3.StringUtils.isEmpty(toPath)) {
			if (path.isDirectory()) {
				toPath = new StringBuilder().append(path.getParent()).append(File.separator).append(path.getName())
						.append(".").append("zip").toString();
			} else {
				int dotIndex = path.getName().lastIndexOf(".");
				String name = dotIndex < 0 ? path.getName() : path.getName().substring(0, dotIndex);
				toPath = new StringBuilder().append(path.getParent()).append(File.separator).append(name).append(".")
						.append("zip").toString();
			}
		} else {
			// Creates the destination folder before the name is chosen, so the archive can be
			// written there.
			ensureDirectory(toPath);

			if (toPath.endsWith(File.separator)) {
				String name = null;
				if (path.isDirectory()) {
					name = path.getName();
				} else {
					int dotIndex = path.getName().lastIndexOf(".");
					name = dotIndex < 0 ? path.getName() : path.getName().substring(0, dotIndex);
				}
				toPath = new StringBuilder().append(toPath).append(name).append(".").append("zip").toString();
			}
		}
		return toPath;
	}

	public static void ensureDirectory(String path) {
		File dir;
		// A path ending in a separator is the folder itself; otherwise the folder is everything
		// before the last separator. The path must contain a separator, because lastIndexOf
		// returning -1 makes substring throw.
		if (path.endsWith(File.separator)) {
			dir = FileUtils.getFile(path);
		} else {
			dir = FileUtils.getFile(path.substring(0, path.lastIndexOf(File.separator)));
		}

		if (!dir.exists()) {
			dir.mkdirs();
		}
	}

	public static void setFileNameCharset(String fileNameCharset) {
		Compressor.fileNameCharset = fileNameCharset;
	}

	public static boolean isValidZip(File file) {
		boolean result = false;

		try {
			// Returns whether the archive is encrypted, and false on any ZipException.
			// UnzipOkListener uses true to ask for a password.
			result = new ZipFile(file).isEncrypted();
		} catch (ZipException e) {
		}
		return result;
	}

	public static boolean hasFreeSpace(java.util.ArrayList<File> srcFiles, String destPath) {
		boolean result = false;
		// Sums the source sizes and requires more than 1.2 times that amount free. Example: 100 MB
		// of sources needs over 120 MB free. The first selected root contained in destPath that
		// has enough space returns true. If none qualifies, the external storage root is checked
		// the same way.
		long size = 0;
		for (File f : srcFiles) {
			size = size + f.length();
		}
		for (String path : FileLister.getInstance().getSelectedPaths()) {
			if (destPath.contains(path) && AppUtils.getFreeSpace(path) > (size * 1.2)) {
				result = true;
				return result;
			}
		}
		result = destPath.contains(Environment.getExternalStorageDirectory().getAbsolutePath())
				&& AppUtils.getFreeSpace(Environment.getExternalStorageDirectory().getAbsolutePath()) > (size * 1.2);
		return result;
	}

	/**
	 * 删除掉所有的0长度文件
	 */
	public static void deleteEmptyFiles(File file) {

		// Depth first: children are handled before the entry itself, and any entry whose length
		// reports 0 is deleted.
		if (file.isDirectory()) {
			File[] files = file.listFiles();
			if (files != null && files.length > 0) {
				for (File file_ : files) {
					deleteEmptyFiles(file_);
				}
			}
		}
		if (file.length() == 0) {
			file.delete();
		}
	}

	/**
	 * 删除0长度文件
	 */
	public static void deleteEmptyPath(String path) {
		File file = FileUtils.getFile(path);
		if (file.exists()) {
			deleteEmptyFiles(file);
		}
	}

	/**
	 * 从文件的目录开始删除所有的0长度的文件，如到其目的点，则停止
	 * 
	 * @param toPath
	 *            目标路径
	 * @param path
	 *            要删除的路径
	 */
	public static void deleteEmptyTree(String toPath, File path) {
		// Removes zero-length files and folders under path, then climbs through parents left
		// empty. It stops when path's parent is the grandparent of toPath; for toPath
		// /sdcard/out/a that grandparent is /sdcard. If toPath has fewer than two ancestors,
		// nothing is done.
		File toPathFile = FileUtils.getFile(toPath);
		if (toPathFile.getParentFile() == null || toPathFile.getParentFile().getParentFile() == null) {
			return;
		}
		if (path.getParentFile().getPath().equals(toPathFile.getParentFile().getParentFile().getPath())) {
			return;
		}
		if (path.isDirectory()) {
			File[] files = path.listFiles();
			if (files != null && files.length > 0) {
				for (File file_ : files) {
					deleteEmptyTree(toPath, file_);
				}
			}
			// File.delete succeeds on a folder only once it is empty, so folders still holding
			// files survive.
			path.delete();
		} else {
			if (path.length() == 0) {
				path.delete();
			}
		}
		// If this removal left the parent empty, the cleanup moves up one level.
		if (path.getParentFile().exists()) {
			if (path.getParentFile().listFiles() != null && path.getParentFile().listFiles().length == 0) {
				deleteEmptyTree(toPath, path.getParentFile());
			}
		}

	}

	public static void deleteEmptyParents(String toPath, String srcPath) {
		// srcPath is the file zip4j was writing; cleanup starts only if that file or its parent
		// still exists.
		if (srcPath != null) {
			File src = FileUtils.getFile(srcPath);
			if (src.exists() || src.getParentFile().exists()) {
				deleteEmptyTree(toPath, src);
			}
		}
	}

	public static void startUnzipThread(File zipFile, String targetPath, ProgressMonitor monitor) {
		UnzipThread unzipThread = new UnzipThread(zipFile, targetPath, monitor);
		// The thread starts polling right away, because extraction is already running.
		unzipThread.prepareNotification();
		unzipThread.start();
	}

	public static ZipProgressThread startZipThread(String srcPath, ProgressMonitor monitor) {
		ZipProgressThread thread = new ZipProgressThread(srcPath, monitor);
		thread.prepareNotification();
		// Returned unstarted so the caller can attach it to the archive.
		return thread;
	}

	public static void refreshFileList() {
		// Refreshes only while the file list screen is alive and showing local files; the refresh
		// is posted to its UI thread.
		if (FileLister.getInstance() != null && !FileLister.getInstance().isFinishing()
				&& FileLister.getInstance().getCurrentProvider() instanceof FileListDataProvider) {
			FileLister.getInstance().runOnUiThread(new RefreshRunnable());
		}
	}

}
