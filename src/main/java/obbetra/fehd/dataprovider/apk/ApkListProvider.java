/*
 * Builds the list of promoted apps for one screen value that are not installed on the device, and
 * handles a tap by opening the app's link and recording the install. The list lives in a static
 * field, so every instance shares and refills the same entries, and so does ApkTypeProvider
 * through the static loadByType. load fills it for screen 102 and also sets FeApp.paused, which
 * ApkTypeProvider.load later reads. Position lookups return null when the list is null or the
 * position is past its end.
 */
package obbetra.fehd.dataprovider.apk;

import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import java.util.ArrayList;
import java.util.List;

import obbetra.fehd.BrowserCallback;
import obbetra.fehd.FeApp;
import obbetra.fehd.FileLister;
import obbetra.fehd.R;
import obbetra.fehd.UpdateChecker;
import obbetra.fehd.dataprovider.ListItemSpec;
import obbetra.fehd.dataprovider.adapter.BaseFileAdapter;
import obbetra.fehd.dataprovider.adapter.BaseListProvider;
import obbetra.fehd.dataprovider.app2.PromotedApp;
import obbetra.fehd.helper.AppUtils;
import obbetra.fehd.helper.NetworkUtil;
import obbetra.fehd.helper.PackageUtils;
import obbetra.fehd.pagertab.pagedata.loading.FileListFragment;
import obbetra.fehd.settings.SettingsStore;
import obbetra.fehd.statistics.StatisticsManager;

/**
 * Lists the apps of one category that are not installed yet.
 */
public class ApkListProvider extends BaseListProvider {
	/**
	 * Null until the first loadByType call that passes the ad and channel check. After that it is
	 * cleared and refilled in place, never replaced.
	 */
	private static List<PromotedApp> items = null;

	public ApkListProvider(FileListFragment<?> lister, ListItemSpec adapter) {
		super(lister, (BaseFileAdapter)adapter);
	}

	@Override
	public int load(String path, BrowserCallback callBack) {
		// ApkTypeProvider.load reads this flag to choose between the two recommend icons.
		FeApp.paused = true;
		loadByType(102);
		return items == null ? 0 : items.size();
	}
	
	public static int loadByType(int type){
		// Returning here leaves items untouched, so load then reports the size from the previous
		// fill, or 0 if the list was never created.
		if(FeApp.getSettings().isRemoveAd() || UpdateChecker.isAmazonChannel()){
			return 0;
		}
		if(items == null){
			items = new ArrayList<PromotedApp>();
		}else{
			items.clear();
		}
		// PromotedApp.loadApps fills the static PromotedApp.apps that the loop below reads.
		PromotedApp.loadApps(null, FileLister.getInstance());
		// Any exception thrown in this block ends the scan but keeps the entries added so far, and
		// the count returned below covers only those.
		try{
			if(PromotedApp.apps != null){
				PackageManager pm = FileLister.getInstance().getPackageManager();
				for(PromotedApp item : PromotedApp.apps){
					// Only apps whose screen equals type are kept. An app with an empty package
					// name is always added, and one with a package name is added only when it is
					// not installed. Example: for type 102 with entries (102, "a", installed),
					// (102, no name) and (7, "b"), the list ends with just the nameless entry.
					if(item.screen == type){
						if(!TextUtils.isEmpty(item.packageName)){
							if(!PackageUtils.isPackageInstalled(item.packageName, pm)){
								items.add(item);
							}
						}else
							items.add(item);
					}
				}
			}
		}catch(Exception e){

		}
		return items.size();
	}
	
	@Override
	public boolean isLoading() {
		return false;
	}

	@Override
	public List<String> getItemNames() {
		List<String> all = new ArrayList<String>();
		if(items == null){
			return all;
		}
		for(PromotedApp item : items){
			all.add(item.name);
		}
		return all;
	}

	public PromotedApp getItemForThumbnail(int pos){
		if(items != null && pos < items.size()){
			return items.get(pos);
		}
		return null;
	}
	
	@Override
	public String getItemName(int index) {
		if(items == null || index >= items.size()){
			return null;
		}else{
			return items.get(index).name;
		}
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view,
			int position, long id) {
		return false;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		if(items == null || position >= items.size()){
			return;
		}else{
			// Without a connection the user is prompted and nothing is opened or recorded.
			if (!NetworkUtil.isNetworkConnected(FileLister.getInstance())){
				NetworkUtil.checkNetworkOrPrompt(FileLister.getInstance(), FileLister.getInstance().getString(R.string.network_no_connection), null, null);
				return;
			}
			PromotedApp item = items.get(position);
			AppUtils.openPackage(item.url, item.packageName, true, "", lister, false, true);
			// Uses a fresh SettingsStore when the global settings are null, so the install is still
			// recorded.
			if (FeApp.getSettings() != null)
				StatisticsManager.recordInstall(FeApp.getSettings(), item.packageName, 
						UpdateChecker.getChannel(lister), "fe", "YOUR_APP_ID", item.name,
						item.appId);
			else
				StatisticsManager.recordInstall(new SettingsStore(lister), item.packageName, 
						UpdateChecker.getChannel(lister), "fe", "YOUR_APP_ID", item.name,
						item.appId);
		}
	}
	
	@Override
	public int getProviderType() {
		// 96 is also the section id that ApkTypeProvider.onItemClick passes to
		// AppController.openAppSection for category type 4.
		return 96;
	}
}
