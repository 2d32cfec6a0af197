/*
 * Backs up and restores an app's private data folder together with its file permissions.
 * importBackupArchive copies the app's data folder with this object as the copy callback, so
 * onRename records each source path's permission string; these are written as JSON to perms.txt
 * inside the copy, which is then zipped. restoreAppFiles reverses this: it unzips, reads and
 * deletes perms.txt, copies the folder back, then runs chown and chmod as root on each recorded
 * path. permissionMap is never cleared, so entries from earlier backups by the same instance stay
 * in it.
 */
package obbetra.fehd.dataprovider.GCloud;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.valvolio.file.FileFactory;
import com.valvolio.file.FileSink;
import obbetra.fehd.dataprovider.EntryLookup;
import obbetra.fehd.dataprovider.FileEntry;
import obbetra.fehd.dataprovider.local.LocalFileDataProvider;
import obbetra.fehd.dataprovider.local.ShellFile;
import obbetra.fehd.helper.AppUtils;
import obbetra.fehd.helper.FileUtils;
import obbetra.fehd.helper.PathUtils;
import obbetra.fehd.helper.RenameCallback;
import obbetra.fehd.helper.RootShell;

/**
 * <br>
 * <b>功能：</b> 权限还原恢复的类<br>
 */
public class PermissionRestorer implements RenameCallback {

	/*
	 * 备份文件目录
	 */
	private static String backupDir = "";
	/*
	 * 权限集合
	 */
	private Map<String, String> permissionMap = new HashMap<String, String>();

	public FileEntry importBackupArchive(String packageName) throws IOException, JSONException {
		FileEntry srcFolder;
		String appFullPath = "/data/data/" + packageName;
		backupDir = CloudDirs.getApkDataDir().getPath();
		// The copy must come first: it fills permissionMap through onRename, which
		// writePermissions then needs.
		boolean result = FileUtils.pasteToPath(appFullPath, backupDir, false, this, true);
		if (!result)
			return null;
		String tmpFilePath = backupDir + File.separator + packageName + ".zip";
		String zipSourcePath = backupDir + File.separator + packageName;
		File outPermFile = FileFactory.getFile(zipSourcePath + File.separator + "perms.txt");
		// With no recorded permissions nothing is zipped and the copied folder is deleted, so a
		// failed backup leaves no copied data behind.
		if (writePermissions(outPermFile))
			ZipUtils.zipDirectory(zipSourcePath, tmpFilePath);
		else {
			srcFolder = LocalFileDataProvider.fromPath(zipSourcePath);
			srcFolder.delete();
			return null;
		}
		srcFolder = EntryLookup.fromPath(tmpFilePath);
		if (!srcFolder.exists())
			return null;
		return srcFolder;
	}

	/**
	 * 复制文件的时候记录源文件的权限信息
	 */
	@Override
	public void onRename(ShellFile sourceEntry, ShellFile destEntry, boolean bMove) {
		// Only the first permission seen for a source path is kept.
		if (!permissionMap.containsKey(sourceEntry.getFullPath()))
			permissionMap.put(sourceEntry.getFullPath(), sourceEntry.getPermissions());
	}
	

	/*
	 * 读取权限
	 */
	private Map<String, String> readPermissions(File PermsFile)
			throws FileNotFoundException, JSONException {
		Map<String, String> map = new HashMap<String, String>();
		String jsonString = AppUtils.readText(new FileInputStream(PermsFile),
				"utf-8");
		JSONObject jsonObj;
		jsonObj = new JSONObject(jsonString);
		// Expected shape is {"CONFIG":[{"PATH":...,"PERM":...}]}, as written by writePermissions;
		// a repeated PATH keeps the last value.
		JSONArray PermsList = jsonObj.getJSONArray("CONFIG");// 获取权限配置列表
		for (int i = 0; i < PermsList.length(); i++) {
			JSONObject perms = PermsList.getJSONObject(i);
			map.put(perms.getString("PATH"), perms.getString("PERM"));// 将路径-权限放入map
		}
		return map;
	}

	/*
	 * 保存权限
	 */
	private boolean writePermissions(File outFile) throws IOException,
			JSONException {
		if (permissionMap == null || permissionMap.isEmpty())
			return false;
		JSONArray jsonArray = new JSONArray();
		Iterator<String> iterator = permissionMap.keySet().iterator();
		while (iterator.hasNext()) {
			String key = iterator.next();
			String value = permissionMap.get(key);
			JSONObject pair = new JSONObject();
			pair.put("PATH", key);
			pair.put("PERM", value);
			jsonArray.put(pair);
		}
		JSONObject jsonObj = new JSONObject();
		jsonObj.put("CONFIG", jsonArray);
		FileSink s = new FileSink(outFile);
		try {
			s.write(jsonObj.toString().getBytes("utf-8"));
		} catch (UnsupportedEncodingException e) {
			// Falls back to the platform default charset.
			s.write(jsonObj.toString().getBytes());
		}
		s.flush();
		s.close();
		return true;
	}

	/**
	 * 开始还原备份的文件
	 * 
	 * @param filePath
	 *            备份文件路径
	 * @param staticPath
	 *            解压目录
	 * @param packageName
	 *            应用包名
	 * @throws IOException
	 * @throws JSONException
	 */
	public void restoreAppFiles(String filePath, String staticPath,
			String packageName) throws IOException, JSONException {
		int index = 0;
		String appFullPath = PathUtils.joinPath(staticPath, packageName);// 拼接路径
		// 解压备份文件
		ZipUtils.unzipFile(filePath, appFullPath);
		File file = FileFactory.getFile(PathUtils.joinPath(appFullPath,
				"perms.txt"));
		Map<String, String> permsmap = readPermissions(file);
		// Deleted before the copy so the permission list is not placed into the app folder.
		file.delete();// 删除该文件
		Set<String> keys = permsmap.keySet();
		// 从正常的文件里面获得原始的用户和用户组
		ShellFile fileEntry = ShellFile.fromPath("/data/data/" + packageName);
		String rootUser = fileEntry.getOwner();
		String rootGroup = fileEntry.getGroup();
		// 复制文件到正确的位置
		FileUtils.pasteToPath(appFullPath, "/data/data", false, null, true);
		// Both colon and dot separators for owner and group are prepared; one is picked by
		// probing.
		String chownString[] = {"chown " + rootUser + ":" + rootGroup,
				"chown " + rootUser + "." + rootGroup };// 使用两种不同的用法
		// 尝试找到合法的用户组---所有者名
		String temp = "";
		for (String key : keys) {
			temp = key;
			break;
		}
		// The first form whose command exits with 0 on one recorded path is used for every path;
		// if neither does, index stays 0.
		for (int i = 0; i < chownString.length; i++) {
			if ((RootShell.getInstance().runCommand(chownString[i] + " "
					+ shellQuote(temp), null)) == 0) {// 判断哪种用法成功
				index = i;
				break;
			}
		}
		for (String key : keys) {
			String value = permsmap.get(key);
			RootShell.getInstance().runCommand(
					chownString[index] + "  " + shellQuote(key), null);
			// Each path gets the owner and group first, then the numeric mode from permsToMode.
			RootShell.getInstance().runCommand(
					"chmod " + permsToMode(value) + "  " + shellQuote(key), null);// 逐个设置权限
		}
	}

	/*
	 * 用单引号包住路径，并转义路径中的单引号
	 */
	private static String shellQuote(String path) {
		// Example: a'b becomes 'a'\''b', which the shell reads back as a'b.
		return "'" + path.replace("'", "'\\''") + "'";
	}

	/*
	 * 转换数字权限
	 */
	private String permsToMode(String perms) {
		// Reads the first nine characters as three groups of three and sums each group into one
		// decimal digit: "rwxr-x--x" gives 7*100 + 5*10 + 1 = 751.
		int mode = 0;
		int num = 0;
		for (int i = 0, j = 2; j >= 0; j--) {
			num = num + permCharValue(perms.charAt(i++));// 根据字符转换为数子
			num = num + permCharValue(perms.charAt(i++));
			num = num + permCharValue(perms.charAt(i++));
			mode = (int) (num * Math.pow(10, j) + mode);
			num = 0;
		}
		return String.valueOf(mode);
	}

	/*
	 * 权限字符转换为数值
	 */
	private int permCharValue(char perm) {
		// Characters other than r, w and x count as 0, so - adds nothing.
		int value = 0;
		if (perm == 'r')
			value = 4;
		if (perm == 'w')
			value = 2;
		if (perm == 'x')
			value = 1;
		return value;
	}

}
