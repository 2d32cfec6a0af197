/*
 * Turns the static typeTable into the list of apk categories and sends each tap to the matching
 * app section. Each ItemInfo is built from a row's title id, category type and icon id. The class
 * reads these back as getRank for the title string id, getSize for the type and getPosition for
 * the icon id. load also refills ApkListProvider's shared list through loadByType(102), and uses
 * that count together with FeApp.paused to pick the recommend icon.
 */
package obbetra.fehd.dataprovider.apk;

import android.view.View;
import android.widget.AdapterView;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import obbetra.fehd.AppController;
import obbetra.fehd.BrowserCallback;
import obbetra.fehd.FeApp;
import obbetra.fehd.R;
import obbetra.fehd.UpdateChecker;
import obbetra.fehd.dataprovider.ListItemSpec;
import obbetra.fehd.dataprovider.adapter.BaseFileAdapter;
import obbetra.fehd.dataprovider.adapter.BaseListProvider;
import obbetra.fehd.dataprovider.folder.ItemInfo;
import obbetra.fehd.pagertab.pagedata.loading.FileListFragment;

/**
 * Lists the apk categories: title string, category type and icon.
 */
public class ApkTypeProvider extends BaseListProvider {
	/**
	 * Cleared and refilled by each load; until the first load, the lookups below see an empty
	 * list.
	 */
	private LinkedList<ItemInfo> types = new LinkedList<ItemInfo>();
	/**
	 * Each row is {title string id, category type, icon drawable id}. These rows are public and
	 * static, and load overwrites the icon column in place, so an icon change lasts across
	 * instances.
	 */
	public static int[][] typeTable = {
		{R.string.apk_all_type, 0, R.drawable.img_sub_apk_all},
		
		{R.string.installed, 1, R.drawable.img_sub_apk_installed},
		{R.string.apk_uninstall_type, 2, R.drawable.img_sub_apk_uninstall},
		
		{R.string.need_update, 3, R.drawable.img_sub_apk_needupdate},
	};

	public ApkTypeProvider(FileListFragment<?> lister, ListItemSpec adapter) {
		super(lister, (BaseFileAdapter)adapter);
	}

	@Override
	public int load(String path, final BrowserCallback callBack) {
		if(types == null){
			types = new LinkedList<ItemInfo>();
		}else{
			types.clear();
		}
		int count = ApkListProvider.loadByType(102);
		// For a row whose title id is file_recommend, paused false with a non-empty recommend list
		// sets apk_recommend_new, and paused true sets img_sub_apk_recommend back. Because item is
		// a row of the static table, the change persists for later loads and other instances.
		for(int[] item : typeTable){
			if(FeApp.paused == false){
				if(item[0] == R.string.file_recommend && count > 0){
					item[2] = R.drawable.apk_recommend_new;
				}
			}else{
				if(item[0] == R.string.file_recommend){
					item[2] = R.drawable.img_sub_apk_recommend;
				}
			}
			
			if((FeApp.getSettings().isRemoveAd() || UpdateChecker.isMarketChannel()) && item[0] != R.string.file_recommend){
				types.add(new ItemInfo(item[0], item[1], item[2]));
			}else{
				types.add(new ItemInfo(item[0], item[1], item[2]));
			}
		}
		return types.size();
	}
	
	@Override
	public boolean isLoading() {
		return false;
	}

	@Override
	public int getMode() {
		return 2;
	}

	@Override
	public List<String> getItemNames() {
		List<String> all = new ArrayList<String>();
		for(ItemInfo info : types){
			all.add(lister.getString(info.getRank()));
		}
		return all;
	}

	@Override
	public String getItemName(int pos) {
		String name = "";
		if(types != null && pos < types.size()){
			// getRank holds the title string id taken from column 0 of typeTable.
			int res = types.get(pos).getRank();
			name = lister.getString(res);
		}
		return name;
	}
	
	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view,
			int position, long id) {
		return false;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		if(types != null && position < types.size()){
			// getSize holds the category type from column 1. Type 4 opens section 96, the provider
			// type of ApkListProvider, with an empty argument. Any other type is passed as text to
			// section 93, so type 2 becomes "2".
			int rank = types.get(position).getSize();
			if(rank == 4){
				AppController.openAppSection("", 96);
			}else{
				AppController.openAppSection(rank+"", 93);
			}
		}
	}
	
	public int getIconRes(int pos){
		// A position past the end falls back to the generic apk icon. Otherwise getPosition gives
		// the icon id from column 2, which load may have swapped.
		int icon = R.drawable.img_class_apk_icon;
		if(types != null && pos < types.size()){
			icon = types.get(pos).getPosition();
		}
		return icon;
	}

	@Override
	public int getProviderType() {
		return 17;
	}
}
