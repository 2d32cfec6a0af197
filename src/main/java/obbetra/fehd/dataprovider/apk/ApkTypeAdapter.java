/*
 * Binds the apk category rows supplied by ApkTypeProvider, taking the name and the icon id for
 * each position from that provider. In grid mode the title also shows a cached file count and
 * total size read from SettingsStore. These are picked by matching the row's localized name
 * against four known category strings.
 */
package obbetra.fehd.dataprovider.apk;

import obbetra.fehd.FeApp;
import obbetra.fehd.R;
import obbetra.fehd.dataprovider.adapter.BaseFileAdapter;
import obbetra.fehd.dataprovider.adapter.GridHolder;
import obbetra.fehd.dataprovider.adapter.ListHolder;
import obbetra.fehd.helper.AppUtils;
import obbetra.fehd.settings.SettingsStore;

public class ApkTypeAdapter extends BaseFileAdapter{

	@Override
	public void bindListItem(ListHolder holder, int position) {
		ApkTypeProvider pro = (ApkTypeProvider) getDataProvider();
		holder.nameText.setText(pro.getItemName(position));
		holder.iconView.setImageDrawable(getFileLister().getResources().getDrawable(pro.getIconRes(position)));
	}

	@Override
	public void bindGridItem(GridHolder holder, int position) {
		ApkTypeProvider pro = (ApkTypeProvider) getDataProvider();
		String name = pro.getItemName(position);
		int cnt = -1;
		long size = 0;
		
		SettingsStore settings = FeApp.getSettings();
		// The category is found by comparing display text, so these checks rely on ApkTypeProvider
		// producing names from the same string resources.
		if(name.equals(getFileLister().getString(R.string.apk_all_type))){
			cnt = settings.getAppFileCount();
			size = settings.getAppFileSize();
		}else if(name.equals(getFileLister().getString(R.string.installed))){
			cnt = settings.getApkInstalledCount();
			size = settings.getApkInstalledSize();
		}else if(name.equals(getFileLister().getString(R.string.apk_uninstall_type))){
			cnt = settings.getApkUninstallCount();
			size = settings.getApkUninstallSize();
		}else if(name.equals(getFileLister().getString(R.string.need_update))){
			cnt = settings.getApkUpdateCount();
			size = settings.getApkUpdateSize();
		}
		// cnt stays -1 when no category string matched, which gives a bare title. A negative size
		// drops the size line: count 12 with size -1 gives "Installed (12) ". A size of 0 or more
		// adds a second line from AppUtils.formatSize.
		if(cnt < 0){
			holder.title.setText(name);
		}else{
			if(size < 0){
				holder.title.setText(name + " (" + cnt + ") ");
			}else{
				holder.title.setText(name + " (" + cnt + ")\n" + AppUtils.formatSize(size));
			}
		}
		holder.thumbnail.setImageDrawable(getFileLister().getResources().getDrawable(pro.getIconRes(position)));
	}

	@Override
	public String getTabTitle() {
		return getFileLister().getString(R.string.apk_package);
	}

	@Override
	public String getTitle() {
		return getFileLister().getString(R.string.apk_package);
	}

	@Override
	public int getViewType() {
		// Same view type value as ApkListAdapter.
		return 123;
	}

	@Override
	public boolean isEditable() {
		return false;
	}

}
