/*
 * Handles add and remove broadcasts for the package named in the intent data. Removal clears
 * stored app info in the background and logs a statistic. Addition caches the icon, optionally
 * backs the app up and toasts the folder, logs a statistic, and reports matching pending installs
 * from the last 15 minutes. The context field keeps the receiver's context for the toast and for
 * the report threads.
 */
package obbetra.fehd.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.util.Log;
import android.widget.Toast;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import obbetra.fehd.R;
import obbetra.fehd.helper.AppUtils;
import obbetra.fehd.helper.NetworkUtil;
import obbetra.fehd.helper.PackageUtils;
import obbetra.fehd.helper.ServerUrls;
import obbetra.fehd.settings.SettingsStore;
import obbetra.fehd.statistics.StatisticsManager;

public class PackageActionReceiver extends BroadcastReceiver {
	Context context;
	@Override
	public void onReceive(Context context, Intent intent) {
		this.context=context;
		String pkg_data = intent.getData().toString();
		// Package URIs look like package:com.example, so the text after the first colon is the
		// package name.
		String pkgName = pkg_data.split(":")[1];
		SettingsStore settings=new SettingsStore(context);
		PackageManager pm = context.getPackageManager();
		List<ApplicationInfo> appLists =PackageUtils.getInstalledApps(pm, false);
		ApplicationInfo appInfo = findInstalledApp(pkgName,appLists);
		if (intent.getAction().equals(Intent.ACTION_PACKAGE_REMOVED)) {
			if(settings!=null){
				if(appInfo ==null){
					ApplicationInfo unInstallInfo =new ApplicationInfo();
					unInstallInfo.packageName =pkgName;
					AppUninstallCleanupThread thread = new AppUninstallCleanupThread(this, unInstallInfo);
					thread.start();
				}
				// appName stays empty when the app is no longer in the installed list, so the
				// statistic gets an empty name.
				String appName="";
				if(appInfo !=null){
					appName=pm.getApplicationLabel(appInfo).toString();
					AppUninstallThread thread = new AppUninstallThread(this, appInfo);
					thread.start();
				}
				StatisticsManager.addAppEntryUtc(settings,appName,pkgName);
			}
		} else if (intent.getAction().equals(Intent.ACTION_PACKAGE_ADDED)) {
			if(appInfo !=null){
				AppInstallThread thread = new AppInstallThread(this, appInfo);
				thread.start();

			}
			if(settings.isAutoBackupNewApp()&&appInfo !=null){
				String filterName = PackageUtils.getBackupName(settings);
				PackageUtils.saveBackup(appInfo, context.getPackageManager(), filterName);
				String smartBackupPath=settings.getBackUpAppDir();

				// An empty backup-dir setting falls back to backup_apps on external storage, for
				// the toast text only. For example, with storage at /sdcard the toast shows the
				// backup_to string followed by /sdcard/backup_apps.
				if(smartBackupPath.length()==0){
					smartBackupPath= Environment.getExternalStorageDirectory()
							.getPath() + "/backup_apps";
				}
				smartBackupPath=context.getString(R.string.backup_to)+smartBackupPath;
				this.showToast(smartBackupPath);

			}
			if(appInfo!=null){
				if(settings!=null){
					StatisticsManager.addAppEntry(settings, pm.getApplicationLabel(appInfo).toString(),pkgName);
				}

			}
			if(pkgName.equals("com.valvolio.filexpert.donate")){
				settings.setCheckProkeyStatus(false);
			}
			filterPendingInstalls(settings,pkgName);


		}



	}

	/**
	 * Reports pending installs of pkgName recorded less than 15 minutes ago, keeps the other
	 * recent entries and drops every older one. The stored JSON string is then replaced with the
	 * entries kept.
	 */
	public void filterPendingInstalls(SettingsStore settings, String pkgName) {
		if(settings!=null){
			String installApps=settings.getTongjiAppInstall();
			if(installApps.length()==0){
				return;
			}
			try {
				JSONArray appInstalls;
				if(installApps.length()==0){
					appInstalls=new JSONArray();
				}else{
					appInstalls= new JSONArray(installApps);
				}
				JSONArray surviveInstalls=new JSONArray();
				for (int i = 0; i < appInstalls.length(); i++) {
					JSONObject jso= appInstalls.getJSONObject(i);
					// 1000*60*15 is 900000 ms. An entry dated 10 minutes ago is reported or kept;
					// one dated 20 minutes ago is removed from storage without a report.
					if(System.currentTimeMillis()-jso.getLong("Date")<1000*60*15){
						if(jso.get("Ap").equals(pkgName)){
							// Matching entries are not copied to the kept entries, so a later
							// broadcast will not report them again.
							PendingInstallReportThread thread = new PendingInstallReportThread(this, settings, jso);
							thread.start();
						}else{
							// Kept entries are rebuilt with only these seven fields. A missing
							// field throws JSONException, which the catch logs, and the stored
							// string then stays unchanged.
							JSONObject obj=new JSONObject();
							obj.put("Ap",jso.getString("Ap"));
							obj.put("An", jso.getString("An"));
							obj.put("from", jso.getString("from"));
							obj.put("Date", jso.getLong("Date"));
							obj.put("Channel", jso.getString("Channel"));
							obj.put("Id", jso.getString("Id"));
							obj.put("appid", jso.getInt("appid"));
							surviveInstalls.put(obj);
						}

					}

				}
				settings.setTongjiAppInstall(surviveInstalls.toString());
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	}

	public void showToast(String msg) {
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}



	private ApplicationInfo findInstalledApp(String pkgName,
											 List<ApplicationInfo> appLists
	) {
		ApplicationInfo res =null;
		for (ApplicationInfo app : appLists) {
			if (app.packageName.equals(pkgName)) {
				res =app;
				break;
			}
		}
		return res;
	}

	final void reportInstall(SettingsStore settings, Context context, String user_id,
							 String installChannel, String packageName, String installFrom, String Pid,
							 String installName, int appid) throws JSONException {
		JSONObject jsonObjectData = new JSONObject();
		JSONObject data = new JSONObject();
		// An appid of -1 selects the userdown shape: PID sits at the top level beside Type, and
		// Language and AppId are left out. Any other appid puts Pid, Language and AppId inside
		// Data.
		if(appid!=-1){
			jsonObjectData.put("Type", "pininstalled");
			data.put("Pid", Pid);
			data.put("Language",context.getString(R.string.language));
			data.put("AppId", appid);
		}else{
			jsonObjectData.put("Type", "userdown");
			jsonObjectData.put("PID", Pid);

		}
		data.put("Channel", installChannel);
		data.put("Pkg",packageName);
		data.put("Fn",installName);
		data.put("From",installFrom);
		data.put("Name", AppUtils.getDeviceName(context));
		if(user_id==null){
			data.put("Account","");
		}else{
			data.put("Account",user_id);
		}



		jsonObjectData.put("Data",data);
		Log.i("report------",jsonObjectData.toString());
		NetworkUtil.postJsonWithHeaders(ServerUrls.clientServiceUrl(), null, jsonObjectData, true);


	}
}
