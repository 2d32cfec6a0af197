/*
 * Every broadcast first refreshes the package cache. Connectivity changes then pause or resume all
 * download tasks, depending on the new network and the Wi-Fi-only download setting. The static
 * lastNetworkType keeps the previous state across receiver instances, so each transition is acted
 * on once and repeated broadcasts for the same network do nothing. Joining Wi-Fi also starts Wi-Fi
 * sending when the file list instance exists.
 */
package obbetra.fehd.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.valvolio.downloader.DownloadTask;
import com.valvolio.downloader.DownloaderService;
import com.valvolio.fejmdns.JmdnsManager;

import java.util.Map;

import obbetra.fehd.FeApp;
import obbetra.fehd.FileLister;
import obbetra.fehd.helper.PackageUtils;
import obbetra.fehd.settings.SettingsStore;

/**网络变化时会有通知，以关闭，恢复下载**/
public class BootCompleteReceiver extends BroadcastReceiver {
	// 上次网络状态：-1 未知，0 无网络，1 wifi，2 移动网络
	private static int lastNetworkType=-1;
	private ConnectivityManager connectivityManager;
	private NetworkInfo networkInfo;
	@Override
	public void onReceive(Context context, Intent intent) {
		PackageUtils.refreshPackageCache(context, false);
		if (intent.getAction().equals(Intent.ACTION_BOOT_COMPLETED)) {


		} else if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
			connectivityManager = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			networkInfo = connectivityManager.getActiveNetworkInfo();
			if(networkInfo!=null&&networkInfo.isConnected()){
				SettingsStore settings=new SettingsStore(context);
				if(networkInfo.getType()==ConnectivityManager.TYPE_MOBILE){
					if(lastNetworkType!=2) {
						// With the Wi-Fi-only limit on, moving to mobile pauses every task.
						// Without the limit, tasks resume only when coming from no network: from
						// state 0 they resume, and from Wi-Fi they are left as they are.
						if (settings.isDownloadWifiLimit()) {
							pauseDownloads();
						} else if (lastNetworkType == 0) {
							resumeDownloads();
						}
						lastNetworkType = 2;
						JmdnsManager.checkNetworkPermission();
					}
				}else if(networkInfo.getType()==ConnectivityManager.TYPE_WIFI){
					if(lastNetworkType!=ConnectivityManager.TYPE_WIFI) {
						// Reaching Wi-Fi resumes tasks when the limit may have paused them on
						// mobile, or when coming back from no network. A move from mobile without
						// the limit changes nothing.
						if (settings.isDownloadWifiLimit() || lastNetworkType == 0) {
							resumeDownloads();
						}
						lastNetworkType = ConnectivityManager.TYPE_WIFI;
						// wifi情况下自动打开
						if (FileLister.getInstance() != null) {
							FeApp.startWifiSend(FileLister.getInstance());
						}
					}

				}
			}else{
				// Losing the connection pauses every task once, and state 0 lets the next
				// connection resume them.
				if(lastNetworkType!=0) {
					pauseDownloads();
					lastNetworkType = 0;
					JmdnsManager.checkNetworkPermission();
				}
			}
		}
	}
	public void pauseDownloads(){
		Map<String, DownloadTask> taskMap = DownloaderService.getDownloadTasks();
		// A null or empty task map makes both methods do nothing.
		if (taskMap != null && taskMap.size() > 0) {
			for (String key : taskMap.keySet()) {
				DownloadTask cursorT = taskMap.get(key);
				DownloaderService.pauseTask(true, key, cursorT.getUrl());
			}
		}
	}
	public void resumeDownloads(){
		Map<String, DownloadTask> taskMap = DownloaderService.getDownloadTasks();
		if (taskMap != null && taskMap.size() > 0) {
			for (String key : taskMap.keySet()) {
				DownloadTask cursorT = taskMap.get(key);
				DownloaderService.resumeTask(key, cursorT.getUrl());
			}
		}
	}
}
