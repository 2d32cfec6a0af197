/*
 * Installs a list of APK files in the background, with one progress step per file and a toast for
 * each failed install. installFiles moves each APK to a fixed temporary path and hands it to
 * installApkFile, which turns the install-location setting into a code for PackageUtils.
 * onPostExecute then shows an overall result toast, and dismissing the dialog clears the selection
 * and clipboard and refreshes the lister.
 */
package obbetra.fehd.download;

import android.content.Context;
import android.os.Build;

import java.io.File;
import java.util.List;

import com.valvolio.file.FileUtils;
import com.valvolio.java.task.FileListerTask;
import obbetra.fehd.FeApp;
import obbetra.fehd.FileLister;
import obbetra.fehd.R;
import obbetra.fehd.dataprovider.apk.ApkFileListProvider;
import obbetra.fehd.helper.AppUtils;
import obbetra.fehd.helper.DeviceUtils;
import obbetra.fehd.helper.PackageUtils;
import obbetra.fehd.settings.SettingsStore;

public class ApkInstallTask extends FileListerTask {
	private List<File> files;

	public ApkInstallTask(FileLister fileLister, List<File> array) {
		super(fileLister);
		this.files = array;
	}

	@Override
	protected Object doInBackground(Object... params) {
		return installFiles();
	}

	@Override
	protected void onPostExecute(Object result) {
		showInstallResult((Boolean) result);
	}

	/**
	 * Returns false only when no list was given. Otherwise it returns true even if some installs
	 * failed, because each failure is already reported by its own toast.
	 */
	protected Boolean installFiles(Void... params) {
		if (files != null) {
			setMessage("Preparing to install...");
			setMax(files.size());
			for (File file : files) {
				installFile(file, fileLister);
			}
			return true;
		}
		return false;
	}

	private void installFile(File file, Context context) {
		// The context is cast back, so callers must pass a FileLister.
		FileLister fileLister = (FileLister) context;

		// Progress advances before the extension check, so non-APK files still count toward the
		// maximum set from the list size.
		setIncrement(1);
		// Matches ".apk" anywhere after the first character of the lower-cased name. For example,
		// "Game.APK" gives index 4 and is installed, while a file named just ".apk" gives 0 and is
		// skipped.
		if (file.getName().toLowerCase().indexOf(".apk") > 0) {
			setMessage(file.getName());
			// install from a fixed temp name, then move the file back
			File tmp = FileUtils.toFile(AppUtils.getTempDir(), "temp.apk");
			if(tmp.exists()) tmp.delete();
			file.renameTo(tmp);
			if (!installApkFile(tmp.getPath(), fileLister)) {
				AppUtils.showToast(file.getPath()
						+ " "
						+ FileLister.getInstance().getString(
								R.string.install_fail));
			}
			// The file is moved back whether or not the install succeeded.
			tmp.renameTo(file);
		}
	}

	public static boolean installApkFile(String sPath, FileLister mContext) {
		SettingsStore setting = FeApp.getSettings();
		String location = setting.getApkInstallLocation();
		boolean ret;
		if (DeviceUtils.getSdkVersion() >= Build.VERSION_CODES.FROYO) {
			// Stays 3 for the auto setting and for any value matching none of the three strings.
			// The sdcard string gives 1 and the flash string gives 2. Below Froyo, 3 is always
			// passed.
			int loca = 3;
			if (location.compareTo(mContext.getString(R.string.apk_auto)) != 0) {
				if (location
						.compareTo(mContext.getString(R.string.apk_sdcard)) == 0) {
					loca = 1;
				} else if (location.compareTo(mContext
						.getString(R.string.apk_flash)) == 0) {
					loca = 2;
				}
			}
			ret = PackageUtils.installApk(sPath, mContext, loca);
		} else {
			ret = PackageUtils.installApk(sPath, mContext, 3);
		}
		return ret;
	}

	protected void showInstallResult(Boolean result) {
		super.onPostExecute(result);

		if (result) {
			AppUtils.showToast(fileLister, R.string.operate_ok);

			try {
				// The caches are reset only while the APK provider is showing. Any exception here
				// is ignored, so the result toast stands.
				if (fileLister.getCurrentProvider() instanceof ApkFileListProvider)
					ApkFileListProvider.resetCaches();
			} catch (Exception e) {
			}

		} else {
			AppUtils.showToast(fileLister, R.string.operate_failed);
		}
	}

	@Override
	protected void dismissDialog() {
		super.dismissDialog();

		obbetra.fehd.helper.FileUtils.clearDeleteSelection();
		obbetra.fehd.helper.FileUtils.clearClipboard();
		refreshFileLister();

		FileLister.getInstance().getCurrentPage().getDataProvider().getProviderType();

	}

}
