/*
 * Second-level dialog that sends the entry from FileOperationMenu through Wi-Fi Direct, NFC
 * tapping or the Wi-Fi search screen. showSendMenu first adjusts the id array to the device's
 * features, then builds the rows from it; SendMenuClickListener passes the tapped index back to
 * handleOption, which reads the entry path and activity from the owning menu.
 */
package obbetra.fehd.dataprovider.obex;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

import org.holoeverywhere.app.AlertDialog;

import obbetra.fehd.FeApp;
import obbetra.fehd.FileLister;
import obbetra.fehd.R;
import obbetra.fehd.TapProcessActivity;
import obbetra.fehd.actions.P2pShareMenu;
import obbetra.fehd.dataprovider.FileEntry;
import obbetra.fehd.discovery.WifiScanner;
import obbetra.fehd.download.SubnetScanTask;
import obbetra.fehd.helper.AppUtils;
import obbetra.fehd.helper.Dialogs;
import obbetra.fehd.helper.NfcHelper;
import obbetra.fehd.helper.StringArrayResolver;
import obbetra.fehd.wifisend.WifiSearchActivity;

import com.valvolio.file.FileUtils;

class SendMenu{
	/**
	 * Row ids in dialog order; refreshOptions replaces slot 0 or 1 with -1 when that feature is
	 * absent.
	 */
	int[] sendMenuIds;
	final FileOperationMenu owner;
	SendMenu(final FileOperationMenu owner) {
		this.owner = owner;
		sendMenuIds=new int[]{R.string.wifi_direct,R.string.nfc_tapping,R.string.sendWifi};
	}
	
	void showSendMenu(){
		// Must run before the id list and rows are built, so both use the adjusted ids.
		refreshOptions(owner.activity, owner.fileProvider);
		ArrayList<Integer> ids=new ArrayList<Integer>();
		for (int i = 0; i < sendMenuIds.length; i++) {
			ids.add(sendMenuIds[i]);
		}
		SendMenuClickListener listener=new SendMenuClickListener(this, ids);
		AlertDialog.Builder builder=new AlertDialog.Builder(owner.activity)
				.setTitle(R.string.send)
				.setItems(StringArrayResolver.resolveStrings(owner.activity, sendMenuIds), listener);
		builder.show();
	}
	
	/**
	 * Slot 0 depends on the ICS-or-later check and slot 1 on NFC support; slot 2 is never changed.
	 */
	void refreshOptions(Context context, FileEntry provider) {
		if (FeApp.isIcsOrLater()) {
			sendMenuIds[0] = R.string.wifi_direct;
		} else {
			sendMenuIds[0] = -1;
		}
		if (NfcHelper.isNfcSupported(context)) {
			sendMenuIds[1] = R.string.nfc_tapping;
		} else {
			sendMenuIds[1] = -1;
		}
	}

	/**
	 * data.get(which) picks the action, as in FileOperationMenu; a -1 slot matches none of the
	 * branches.
	 */
	public void handleOption(final Context context,ArrayList<Integer> data,int which) {
		Uri urlAfterSharing=null;
		if (context instanceof FileLister) {
			FileLister lister=(FileLister) context;
			if (data.get(which) == R.string.wifi_direct) {
				try {
					// A NullPointerException while resolving the path is treated as a missing
					// file: a toast is shown and nothing is shared.
					urlAfterSharing=Uri.fromFile(FileUtils.fileFromPath(owner.fileProvider.getFullPath()));
				} catch (NullPointerException e) {
					e.printStackTrace();
					AppUtils.showToast(R.string.wifi_p2p_file_not_exists);
					return;
				}
				// The Wi-Fi Direct receiver is set to single-file mode before the share starts.
				FeApp.getWifiDirect().getReceiver().setMultipleFiles(false);
				P2pShareMenu.startP2pShare(lister, urlAfterSharing);
			}else if(data.get(which) == R.string.nfc_tapping){
				Intent intent=new Intent();
		        // The entry path travels as the intent data to TapProcessActivity.
		        intent.setData(Uri.parse(owner.fileProvider.getFullPath()));
		        intent.setClass(lister, TapProcessActivity.class);
		        lister.startActivity(intent);
			}else if(data.get(which) ==R.string.sendWifi){
				final ArrayList<String> paths = new ArrayList<String>();
				paths.add(owner.fileProvider.getFullPath());
				// When an earlier send can continue and both device lists exist, the user picks
				// between searching again and sending to the same devices; cancel clears the
				// continue flag.
				if(WifiSearchActivity.continueSend.get() && WifiSearchActivity.devices != null && WifiSearchActivity.selectedDevices != null){
					Dialogs.showCancellableConfirmDialog(lister, R.string.wifi_send_go_on_sure, 0, R.string.wifi_send_research,
							R.string.send, new WifiResearchTask(this, paths), new WifiSendSetupTask(this, paths),
							null, new WifiCancelTask(this));
				}else{
					// Otherwise the search screen opens with the path under the wifi_send extra,
					// launched from FileLister's static instance.
					Intent sendFile = new Intent(FileLister.getInstance(), WifiSearchActivity.class);
					sendFile.putStringArrayListExtra("wifi_send", paths);
					sendFile.putExtra("send_app", false);
					FileLister.getInstance().startActivityForResult(sendFile, 325);
				}
			}else if(data.get(which) ==R.string.send_wifi_below_5_0_2){
				final Set<File> fileset = new HashSet<File>();
				fileset.add(FileUtils.fileFromPath(owner.fileProvider.getFullPath()));
				WifiScanner sc = new WifiScanner(fileset, lister);
				SubnetScanTask sst = new SubnetScanTask(lister, sc, sc);
				sst.execute();
			}
		}
	}
}
