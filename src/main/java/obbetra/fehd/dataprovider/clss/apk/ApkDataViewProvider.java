/*
 * Renders list and grid rows for APK files. Each row's label is the application label parsed from
 * the archive by the package manager, and falls back to the provider's name when parsing fails or
 * the label is empty. The label is HTML-escaped, and a red marker is appended when the provider's
 * data list holds the matching ".bak" path. In detailed list mode a second line shows version,
 * size and date, or a not-exists tip. Each resolved label is also written into the provider's
 * apk-name map keyed by file path, so that map only holds entries for rows that have been
 * rendered.
 */
package obbetra.fehd.dataprovider.clss.apk;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;

import java.io.File;

import obbetra.fehd.R;
import obbetra.fehd.dataprovider.FeLogicFile;
import obbetra.fehd.dataprovider.base.LegacyDataViewProviderBase;
import obbetra.fehd.dataprovider.base.ThumbDataViewProviderBase;
import obbetra.fehd.util.FePackage;
import obbetra.fehd.util.FeUtil;

public class ApkDataViewProvider extends ThumbDataViewProviderBase {

	@Override
	public String getTabName() {
		return getLister().getString(R.string.apk_package);
	}

	@Override
	public String getReadablePath() {
		return getLister().getString(R.string.apk_package);
	}

	@Override
	public void fillListItemView(LegacyDataViewProviderBase.ListViewHolder vh, int position) {
		ApkDataProvider provider = (ApkDataProvider) getDataSource();

		// Stays null unless the archive parses; a null or empty desc selects the info line without
		// a version part.
		String desc = null;
		String fileName = provider.getName(position);
		String marker = "";

		vh.tv_file_info.setVisibility(View.VISIBLE);
		FeLogicFile file = provider.getFileByPosi(position);

		PackageManager pm = getLister().getPackageManager();
		// Missing files skip parsing entirely, so they keep the provider's name, get no marker and
		// later show the not-exists tip.
		if (file != null && file.exists()) {
			// getPackageArchiveInfo returns null for an archive it cannot parse, which leaves
			// fileName and desc at their defaults.
			PackageInfo pi = pm.getPackageArchiveInfo(file.getPath(),
					PackageManager.GET_ACTIVITIES);

			if (pi != null && pm != null) {

				// Pointing both source dirs at the archive lets getApplicationLabel load the label
				// from the uninstalled APK's own resources instead of finding nothing.
				pi.applicationInfo.sourceDir = file.getPath();
				pi.applicationInfo.publicSourceDir = file.getPath();

				ApplicationInfo appInfo = pi.applicationInfo;
				desc = pi.versionName;
				String apkName = pm.getApplicationLabel(appInfo).toString();
				// An empty label keeps the provider's name, so a row never shows a blank title.
				if (!TextUtils.isEmpty(apkName)) {
					fileName = apkName;
				}

				// Caches the shown name per path, whether it is the parsed label or the fallback.
				provider.getApkNames().put(file.getPath(), fileName);

			}
			// String.replace swaps every ".apk" occurrence, e.g. "/sd/a.apk" becomes "/sd/a.bak";
			// the marker appears only when the data list contains that exact string.
			if (provider.getDataList() != null	&& provider.getDataList().contains(file.getPath().replace(".apk", ".bak"))) {
				File bak_file = new File(file.getPath().replace(".apk", ".bak"));
				if (bak_file != null) {
					marker = "<font color='#d80505'> " + "\t"
							+ getLister().getString(R.string.GCloud_has_data)
							+ "</font>";
				}
			}
		}
		// Only the file name is escaped, so a name with "<" or "&" shows literally while the
		// marker's font tag is still read as markup.
		vh.tv.setText(Html.fromHtml(TextUtils.htmlEncode(fileName) + marker));

		if (!isSimpleList()) {
			if (file != null && file.exists()) {
				if (!TextUtils.isEmpty(desc)) {
					// Produces "<version label> : versionName | size | date" when the archive gave
					// a version name.
					vh.tv_file_info.setText(getLister().getString(
							R.string.apk_version) +  " : " + desc + " | " +
							FeUtil.getPrettyFileSize(file.length()) + " | " +
							FeUtil.getDataSimpleString(file.lastModified()));
				} else {
					vh.tv_file_info.setText(FeUtil.getPrettyFileSize(file.length()) + " | " +
							FeUtil.getDataSimpleString(file.lastModified()));
				}
			} else {
				// A row whose file is null or gone shows only the not-exists tip, never size or
				// date.
				vh.tv_file_info.setText(R.string.download_file_notexists_tip);
			}
		} else {
			vh.tv_file_info.setVisibility(View.GONE);
		}

		setImageBasedOnFileType(position, vh.iv);
	}

	@Override
	public void fillGridItemView(LegacyDataViewProviderBase.GridViewHolder vh, int position) {
		// Same label and marker logic as the list row, but without version lookup or an info line.
		ApkDataProvider provider = (ApkDataProvider) getDataSource();
		FeLogicFile file = provider.getFileByPosi(position);

		PackageManager pm = getLister().getPackageManager();
		String fileName = provider.getName(position);
		String marker = "";
		if (file != null && file.exists()) {
			PackageInfo pi = pm.getPackageArchiveInfo(file.getPath(),
					PackageManager.GET_ACTIVITIES);

			if (pi != null && pm != null) {

				pi.applicationInfo.sourceDir = file.getPath();
				pi.applicationInfo.publicSourceDir = file.getPath();

				ApplicationInfo appInfo = pi.applicationInfo;
				String apkName = pm.getApplicationLabel(appInfo).toString();
				if (!TextUtils.isEmpty(apkName)) {
					fileName = apkName;
				}

				provider.getApkNames().put(file.getPath(), fileName);

			}
			if (provider.getDataList() != null && provider.getDataList().contains(file.getPath().replace(".apk", ".bak"))) {
				File bak_file = new File(file.getPath().replace(".apk", ".bak"));
				if (bak_file != null) {
					marker = "<font color='#d80505'> " + "\t"
							+ getLister().getString(R.string.GCloud_has_data)
							+ "</font>";
				}
			}
		}
		vh.tv.setText(Html.fromHtml(TextUtils.htmlEncode(fileName) + marker));

		setImageBasedOnFileType(position, vh.iv);
	}

	@Override
	public Drawable getThumb(String itemTag) {
		// The item tag is handed to FePackage together with the package manager to obtain the icon
		// drawable.
		return FePackage.getLocalApkIcon(getLister().getPackageManager(), itemTag);
	}

	@Override
	public int getMenuBarId() {
		return 12;
	}
}
