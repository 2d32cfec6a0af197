package obbetra.fehd.helper;

import java.io.File;
import java.io.IOException;

import obbetra.fehd.FeApp;

/**
 * Work done as root through RootShell ("su"): shell commands, copying, moving and deleting, and
 * file permissions in the "rwxr-x---" form.
 */
public class RootHelper {

	private static Boolean rootAvailable;

	/**
	 * su runs and gives uid 0; asked once, the answer is kept.
	 */
	public static synchronized boolean isRootAvailable() {
		if (rootAvailable == null) {
			StringBuffer info = new StringBuffer();
			RootShell.getInstance().runCommand("id", info);
			rootAvailable = info.indexOf("uid=0") >= 0;
		}
		return rootAvailable;
	}

	/**
	 * An su binary is present (nothing is run).
	 */
	public static boolean isRooted() {
		for (String dir : new String[] { "/system/bin/", "/system/xbin/", "/sbin/", "/su/bin/" }) {
			if (new File(dir + "su").exists()) {
				return true;
			}
		}
		return false;
	}

	/**
	 * The user has let the app work as root.
	 */
	public static boolean hasRootPermission() {
		return FeApp.getSettings() != null && FeApp.getSettings().isRootEnabled();
	}

	public static void setRootEnabled(boolean enabled) {
		FeApp.getSettings().setRootEnabled(enabled);
	}

	public static boolean execute(String command) {
		return RootShell.getInstance().runCommandOk(command, null);
	}

	public static String executeForOutput(String command) throws IOException {
		return RootShell.getInstance().execInSu(command, null, null);
	}

	public static boolean rootCopy(String source, String dest) {
		return execute("cp -r " + quote(source) + " " + quote(dest));
	}

	public static boolean rootMove(File source, File dest) {
		return execute("mv " + quote(source.getPath()) + " " + quote(dest.getPath()));
	}

	/**
	 * Deletes the file or folder; when that fails and root is on, as root.
	 */
	public static boolean deleteFile(File file) {
		return FileUtils.deleteRecursive(file) || (hasRootPermission() && execute("rm -r " + quote(file.getPath())));
	}

	/**
	 * The nine permission letters of file, e.g. "rwxr-x---", as "ls -ld" shows them.
	 */
	public static String getPermissions(File file) {
		String out = RootShell.runShellScript(new String[] { "ls -ld " + quote(file.getPath()) }, true);
		if (out != null && out.length() >= 10) {
			return out.substring(1, 10);
		}
		return "---------";
	}

	/**
	 * Sets the permissions given as nine letters ("rwxr-x---" gives mode 750).
	 */
	public static boolean changePermission(File file, String permissions) {
		int mode = 0;
		for (int i = 0; i < 9; i++) {
			mode = mode * 2 + (permissions.charAt(i) == '-' ? 0 : 1);
		}
		return execute("chmod " + Integer.toOctalString(mode) + " " + quote(file.getPath()));
	}

	public static boolean chmod(File file, String permissions) {
		return changePermission(file, permissions);
	}

	private static String quote(String path) {
		return "'" + path.replace("'", "'\\''") + "'";
	}
}
