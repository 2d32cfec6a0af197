/*
 * Shows scan results as checkable groups, deletes or uninstalls what the user selects, and may
 * invite installing an antivirus app. onCreateView builds one GroupItem per non-empty list in the
 * shared scan-result map, totals the items into a headline, and binds a GroupAdapter. The clear
 * button runs deleteSelected, which deletes APK files at once for risk level 1 and queues risk
 * level 0 apps for uninstall. removePendingItems later removes queued apps whose APK is gone. The
 * static adapter and pending list let that static call reach the page's list.
 */
package obbetra.fehd.pagertab.pagedata.safecheck;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.RelativeSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

import org.holoeverywhere.app.AlertDialog;
import org.holoeverywhere.widget.Button;
import org.holoeverywhere.widget.CheckBox;
import org.holoeverywhere.widget.ExpandableListView;
import org.holoeverywhere.widget.TextView;

import com.valvolio.file.FileUtils;

import obbetra.fehd.FeApp;
import obbetra.fehd.R;
import obbetra.fehd.helper.Dialogs;
import obbetra.fehd.helper.PackageUtils;
import obbetra.fehd.pagertab.pagedata.AbstractPageFragment;
import obbetra.fehd.statistics.StatisticsManager;

public class SafeCheckPage extends AbstractPageFragment {

	private RelativeLayout hasDataLayout;
	private LinearLayout noDataLayout;
	
	private Button clearButton;
	private ExpandableListView expandList;
	private TextView tipView;
	
	AlertDialog promptDialog ;
	/**
	 * Static so the static removePendingItems can refresh the adapter of whichever page instance
	 * built it last.
	 */
	private static GroupAdapter adapter;
	/**
	 * Apps sent for uninstall by the latest deleteSelected; each call replaces it with a new list.
	 */
	private static List<AppScanItem> pendingDeletes = null ;
	
	private List<GroupItem> groups = null ;
	
	/**
	 * Set by the constructor; picks the data layout or the empty layout, and when false the
	 * install prompt is scheduled as soon as the view is built.
	 */
	private boolean hasData = false ;
	
	public SafeCheckPage(boolean hasData){
		this.hasData = hasData ;
	}
	
	@Override
	public View onCreateView(final LayoutInflater inflater,ViewGroup container,Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.safecheck_layout, null);
	
		hasDataLayout = (RelativeLayout)view.findViewById(R.id.layout_has_data);
		noDataLayout = (LinearLayout)view.findViewById(R.id.layout_no_data);
		if(hasData){
			noDataLayout.setVisibility(View.GONE);
			hasDataLayout.setVisibility(View.VISIBLE);
		}else{
			noDataLayout.setVisibility(View.VISIBLE);
			hasDataLayout.setVisibility(View.GONE);
		}
		clearButton = (Button)view.findViewById(R.id.btn_clear);
		tipView = (TextView)view.findViewById(R.id.tv_tip);
		expandList = (ExpandableListView)view.findViewById(R.id.expandList); 
		//按扫描结果生成分组
		int allSize = 0;
		// Only non-empty lists become groups, and each group holds the map's own list. allSize
		// sums their sizes, so lists of 2 and 3 items give 5.
		if(SafeCheckFragment.scanResults !=null && SafeCheckFragment.scanResults.size()>0){
			
			groups = new ArrayList<GroupItem>() ;
			
			Set<String> keySet = SafeCheckFragment.scanResults.keySet();
			for(String key : keySet){
				List<AppScanItem> scanItems = SafeCheckFragment.scanResults.get(key);
				if(scanItems!=null && scanItems.size()>0){
					GroupItem group = new GroupItem(this,key, scanItems);
					groups.add(group);
					allSize += scanItems.size();
				}
			}
		}
        //设置提示标题显示内容
		String allDangerCount = allSize+"";
		String tipMsg = "";
		try {
			// The & in the string resource is the slot for the count; if replacing it throws, the
			// raw resource text is shown.
			tipMsg = fileLister.getString(R.string.safe_check_danger_count).replace("&", allDangerCount);
		} catch (Exception e) {
			tipMsg = fileLister.getString(R.string.safe_check_danger_count);
		}
		try {
			SpannableString spanString = new SpannableString(tipMsg);
			// The first occurrence of the count is drawn twice as large, so a count of 12 spans
			// two characters from its index; if the count is not found the index is -1, setSpan
			// throws, and the plain text is shown instead.
			int index = tipMsg.indexOf(allDangerCount);
			index = tipMsg.indexOf(allDangerCount);
			RelativeSizeSpan sizeSpan = new RelativeSizeSpan(2f);
			spanString.setSpan(sizeSpan, index,index+allDangerCount.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
			tipView.setText(spanString);	
		} catch (Exception e) {
			tipView.setText(tipMsg);
		}
		
        // groups is null when there were no scan results; the adapter then reports zero groups.
        adapter = new GroupAdapter(this,fileLister, groups);
        expandList.setAdapter(adapter);
        
        //******事件监听******//
        clearButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//删除功能
				deleteSelected();
				// The prompt is considered after each delete as well, but it appears at most once
				// per page instance.
				schedulePrompt(inflater);
			}
		});
        
        if(!hasData){
        	schedulePrompt(inflater);
        }
        
		return view; 
	}
	
	/**删除选中的条目*/
	final void deleteSelected(){
		// Returns early when there are no scan results, leaving the previous pendingDeletes as it
		// was.
		if(SafeCheckFragment.scanResults ==null || SafeCheckFragment.scanResults.size()<1){
			return ;
		}
		Set<String> keySet = SafeCheckFragment.scanResults.keySet();
		// A new pending list is started here for removePendingItems to read later.
		pendingDeletes = new ArrayList<AppScanItem>();
		for(String key: keySet){
			List<AppScanItem> scanItems = SafeCheckFragment.scanResults.get(key);
			if(scanItems == null || scanItems.size()<1){
				continue;
			}
			//删除数据 
			PackageManager pm = fileLister.getPackageManager();
			for(Iterator<AppScanItem> iterator = scanItems.iterator(); iterator.hasNext();){
				AppScanItem appScanItem = iterator.next();
				if(appScanItem.isSelected()){
					File file = FileUtils.fromPath(appScanItem.getAppInfo().getApkPath());
					// Risk level 0 apps are unselected, queued and sent to uninstall but stay in
					// the list for now. Risk level 1 items are unselected and leave the list only
					// if their APK file exists and is deleted. Selected items with any other level
					// are left as they are.
					if(appScanItem.getRiskLevel()==0){
						appScanItem.setSelected(false);
						pendingDeletes.add(appScanItem);
						String packageName = appScanItem.getAppInfo().getPackageName();
						uninstallApp(pm,packageName);
						//不在此处删除，卸载结束后回调中判断是否卸载，进而决定是否删除。
					}else if(appScanItem.getRiskLevel()==1){
						appScanItem.setSelected(false);
						if(file !=null && file.exists()){
							if(file.delete()){
								// Removing through the iterator avoids a
								// ConcurrentModificationException and also shrinks the matching
								// group's children, since both are one list.
								iterator.remove();
							}
						}
					}
				}
			}
			adapter.notifyDataSetChanged();
		}
		
	}
	
	private void uninstallApp(PackageManager pm,String packageName){
		// With silent uninstall enabled in settings the package is removed without a dialog;
		// otherwise the uninstall prompt is opened for it.
		if(FeApp.getSettings().isSilentUninstallEnabled()){
			PackageUtils.silentUninstall(packageName, pm);
		}else{
			try {
				ApplicationInfo appInfo = pm.getApplicationInfo(packageName, 0);
				PackageUtils.promptUninstall(fileLister, appInfo, 326);
			} catch (PackageManager.NameNotFoundException e) {
				;
			}
		}
	}
	
	/**
	 * Meant for the post-uninstall callback. Queued risk level 0 apps whose APK file still exists
	 * are taken out of the pending list, then the remaining queued apps are removed from every
	 * scan-result list and the adapter is refreshed. With two queued apps and one still on disk,
	 * only the other leaves the results.
	 */
	public static void removePendingItems(){
		if(pendingDeletes!=null && pendingDeletes.size()>0){
			for(Iterator<AppScanItem> iterator = pendingDeletes.iterator();iterator.hasNext(); ){
				AppScanItem appScanItem = iterator.next();
				File file = FileUtils.fromPath(appScanItem.getAppInfo().getApkPath());
				if(appScanItem.getRiskLevel()==0){
					if(file !=null && file.exists()){
						iterator.remove();
					}
				}
			}
		}
		if(SafeCheckFragment.scanResults ==null || SafeCheckFragment.scanResults.size()<1){
			return ;
		}
		Set<String> keySet = SafeCheckFragment.scanResults.keySet();
		for(String key: keySet){
			List<AppScanItem> scanItems = SafeCheckFragment.scanResults.get(key);
			if(scanItems == null || scanItems.size()<1){
				continue;
			}else{
				// removeAll matches with equals, which AppScanItem does not override, so only the
				// very objects queued earlier are removed.
				scanItems.removeAll(pendingDeletes);
			}
		}
		adapter.notifyDataSetChanged();
	}

	/**
	 * Set before the dialog is built, so a second call within the 3 second delay schedules
	 * nothing. It is not reset, which limits the prompt to one showing per page instance.
	 */
	private boolean promptShown = false ;
	
	private void schedulePrompt( final LayoutInflater inflater){
		
		boolean isInstalled = PackageUtils.isPackageInstalled("com.trustlook.antivirus", fileLister.getPackageManager());
		// The prompt is offered only when the antivirus package is missing and the user has not
		// turned it off.
		if(!isInstalled && fileLister.settings.isShowInstallSafeDlg()){
			if(promptShown){
				return;
			}
			if(promptDialog != null && promptDialog.isShowing()){
				return;
			}
			promptShown = true;
			// A daemon Timer waits 3000 ms off the UI thread, and the dialog is then built through
			// runOnUiThread, since views may only be touched on that thread.
			Timer timer = new Timer(true);
			timer.schedule(new TimerTask(){
				public void run(){
					fileLister.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							promptDialog = new AlertDialog.Builder(fileLister).create();
							View dlgView = inflater.inflate(R.layout.safecheck_finish_dlg_view, null);
							ImageView closeView = (ImageView)dlgView.findViewById(R.id.iv_close);
							Button downButton = (Button)dlgView.findViewById(R.id.btn_download);
							final CheckBox check_not_show = (CheckBox)dlgView.findViewById(R.id.check_not_show);
							closeView.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									promptDialog.dismiss();
								}
							});
							downButton.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									// 记录点击下载安全应用
									StatisticsManager.recordFunUsage(101, 86, 1);
									Dialogs.openAntivirusLink((Context) fileLister);
									promptDialog.dismiss();
								}
							});
							// The setting is written on every change, so unchecking the box again
							// turns the prompt back on for later checks.
							check_not_show.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
								@Override
								public void onCheckedChanged(
										CompoundButton buttonView,
										boolean isChecked) {
									if(isChecked){
										fileLister.settings.setShowInstallSafeDlg(false);
									}else {
										fileLister.settings.setShowInstallSafeDlg(true);
									}
								}
							});
							promptDialog.setView(dlgView);
							promptDialog.show();
						}
					});
				}
			}, 3000);
		}
	}

	@Override
	public String getTabTitle() {
		return getFileLister().getString(R.string.safe_check);
	}
	
	@Override
	public String getTitle() {
		return fileLister.getString(R.string.safe_check);
	}






}
