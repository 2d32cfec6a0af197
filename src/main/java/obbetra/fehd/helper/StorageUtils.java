/*
 * Finds storage locations by probing known paths, the Environment API, selected or mounted
 * external paths, and the lines of the mounts table. Candidate card paths come from FileLister's
 * selected paths when an instance exists, otherwise from MountPoint's external storage list, and
 * the first whose lowercase text contains a storage-like word is taken. Several methods return
 * null when nothing is found, while findMountPoint and getStorageParent return an empty string
 * instead.
 */
package obbetra.fehd.helper;

import android.os.Environment;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.StringReader;
import java.util.Iterator;

import com.valvolio.file.FileFactory;

import obbetra.fehd.FileLister;
import obbetra.fehd.dataprovider.folder.HomePageProvider;
import obbetra.fehd.dataprovider.local.MountPoint;

public class StorageUtils {

	/**
	 * Parent of the primary external storage directory, computed once when the class loads.
	 */
	public static final String externalRoot = Environment.getExternalStorageDirectory().getParent();
	

	public static String findSdCardPath() {
		// Matching is a case-insensitive substring test, so for example "/mnt/extSdCard" matches
		// on "sd", and the first match in iteration order wins.
		Iterator<String> paths = (FileLister.getInstance() != null ? FileLister.getInstance().getSelectedPaths() : MountPoint.listExternalStorage()).iterator();
		while (paths.hasNext()) {
			String path = paths.next();
			String lowerPath = path.toLowerCase();
			if (lowerPath.contains("sd") || lowerPath.contains("card") || lowerPath.contains("ext") || lowerPath.contains("storage")) {
				return path;
			}
		}
		return null;
	}
	
	//得到存储路径     分区器序号
	public static String getStoragePath(int manage_index) {
		// Returns the USB mount path for the index only when the file exists and AppUtils reports
		// a non-zero size for it; otherwise null.
		String path_parent = null;
		String mountPath = HomePageProvider.findUsbMountPath(manage_index);
		if (mountPath != null && mountPath != "") {
			File file = FileFactory.newFile(mountPath);
			if (file.exists() && AppUtils.getPathSize(file.getAbsolutePath()) != 0) { // 判断是否存在及大小是否为0
				path_parent = mountPath;
			}
		}
		return path_parent;
	}
	
	public static String getEmmcPath() {  // emmc 路径
		// Either location counts, but the result is always "/mnt/emmc", even when only "/emmc"
		// exists.
		boolean emmc_dir = pathExists("/mnt/emmc") || pathExists("/emmc");
		if (emmc_dir) {
			return "/mnt/emmc";
		} else {
			return null;
		}
	}
	
	// 得到外置卡路径
		public static String getExternalPath() {
			boolean external_dir = pathExists("/mnt/sdcard") || pathExists("/sdcard") 
					|| pathExists(Environment.getExternalStorageDirectory().getAbsolutePath());
			// If any candidate exists but storage is not mounted, the root separator is returned
			// rather than null, so null alone does not mean the card is unmounted.
			if (external_dir) {
				String state = Environment.getExternalStorageState();
				if (Environment.MEDIA_MOUNTED.equals(state)) {
					return Environment.getExternalStorageDirectory().getPath();
				} else {
					return File.separator;
				}
			} else {
				return null;
			}
		}

	private static boolean pathExists(String path) {
		File file = FileFactory.newFile(path);
		return file.exists();
	}

	/**
	 * Every line is scanned and the result overwritten, so the last qualifying /storage/ line
	 * decides the answer, and a later line equal to excludePath resets it to empty. For example
	 * "/dev/block/x /storage/extSdCard vfat rw 0 0" passes the fat branch and yields
	 * "/storage/extSdCard".
	 */
	public static String findMountPoint(String excludePath) {
			String mount_info = "";
			String line = "";
			try {
				String mounts = MountPoint.readMountsFile();
				BufferedReader br = new BufferedReader(new StringReader(mounts));
				
				while ((line = br.readLine()) != null) {
					if (!line.contains("secure") && !line.contains("asec")) {
						if (line.contains("/storage/")) {
							if (line.contains("fat") && !line.contains("legacy") && !line.contains("emulated")) { // 兼容     /storage/extSdCard 模式
								mount_info = parseMountPoint(line, excludePath);
							} else if (line.contains("fuse") && !line.contains("legacy") && !line.contains("emulated")) { // 兼容   /storage/sdcard0   /storage/sdcard/1
								mount_info = parseMountPoint(line, excludePath);
							} else if (!line.contains("legacy") && !line.contains("self") && !line.contains("emulated")) {
								mount_info = parseMountPoint(line, excludePath);
							}
						}
					}
				}
			} catch (Exception e) {
				// On any failure the error is printed and whatever result was found so far is
				// returned.
				e.printStackTrace();
			}
			return mount_info;
		}
	
	// 解析挂载点
	private static String parseMountPoint(String line, String exclude_path) {
		String[] mount_info_arr = null;
		String result = "";
		// The second space-separated field is the mount point in the mounts table layout; a line
		// with fewer than two fields gives an empty string.
		mount_info_arr = line.split(" ");
		if (mount_info_arr.length > 1) {
			if (exclude_path.trim().equals(mount_info_arr[1].trim())) {  // 跟手机路径相同则排除
				result = "";
			} else {
				result = mount_info_arr[1];
			}
		}
		return result;
	}
	
	public static String getStorageRoot() {
		// Starts from getExternalPath but prefers the parent of a found card path, for example a
		// card at "/storage/sdcard1" gives "/storage".
		String path_parent = getExternalPath();
		String path_temp = findSdCardPath();
		if (path_temp != null) {
			path_parent = FileFactory.newFile(path_temp).getParent();
		}
		return path_parent;
	}
	
	public static String getStorageParent() {
		String parentPath = findSdCardPath();
		// Gives an empty string rather than null when no card path is found.
		return TextUtils.isEmpty(parentPath) ? "" : FileFactory.newFile(parentPath).getParent();
	}
}
