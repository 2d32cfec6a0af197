/*
 * Listens for Wi-Fi Direct system broadcasts and drives discovery, peer selection and connection
 * for the file-transfer feature. It owns the WifiP2pManager channel, initialised on the main
 * looper. Peer-change broadcasts lead to onPeersAvailable, which swaps the searching dialog for a
 * peer list. Connection broadcasts lead to onConnectionInfoAvailable, which hands off to the
 * shared controller to send or receive. Loss of connection cancels tasks. The dialog field is
 * shared with DiscoverActionListener, which replaces it with a "not found" warning when discovery
 * fails.
 */
package obbetra.fehd.wifidirect;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.NetworkInfo;
import android.net.wifi.p2p.WifiP2pConfig;
import android.net.wifi.p2p.WifiP2pDevice;
import android.net.wifi.p2p.WifiP2pDeviceList;
import android.net.wifi.p2p.WifiP2pInfo;
import android.net.wifi.p2p.WifiP2pManager;
import android.net.wifi.p2p.WifiP2pManager.Channel;
import android.net.wifi.p2p.WifiP2pManager.ConnectionInfoListener;
import android.net.wifi.p2p.WifiP2pManager.PeerListListener;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import org.holoeverywhere.app.AlertDialog;
import org.holoeverywhere.widget.TextView;

import com.valvolio.java.Logger;

import obbetra.fehd.FeApp;
import obbetra.fehd.FileLister;
import obbetra.fehd.R;
import obbetra.fehd.actions.P2pShareMenu;

@SuppressLint("NewApi")
public class WifiP2pReceiver extends BroadcastReceiver implements 
ConnectionInfoListener, PeerListListener {
	private Channel channel;
	private FileLister lister;
	private WifiP2pManager manager;
	/**
	 * Holds the latest peers in list order, so an index chosen from the shown names maps back
	 * through getPeer().
	 */
	private List<WifiP2pDevice> peers = new ArrayList<WifiP2pDevice>();
	private WifiP2pDevice thisDevice;
	AlertDialog dialog;
	private boolean multipleFiles;
	
	public WifiP2pReceiver(FileLister fl) {
		this.lister = fl;
		manager = (WifiP2pManager) fl.getSystemService(Context.WIFI_P2P_SERVICE);
		// Using the main looper delivers manager callbacks, such as peer lists and connection
		// info, on the UI thread.
		channel = manager.initialize(fl, fl.getMainLooper(), new WifiChannelListener(this));
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if(WifiP2pManager.WIFI_P2P_STATE_CHANGED_ACTION.equals(action)){
			// A missing extra yields -1, which counts as not enabled and sets mode 1.
			int state = intent.getIntExtra(WifiP2pManager.EXTRA_WIFI_STATE, -1);
			Logger.debug("WifiDirect", "P2P state changed - " + state);
			if(state == WifiP2pManager.WIFI_P2P_STATE_ENABLED){
				FeApp.getWifiDirect().setMode(0);
			}else{
				FeApp.getWifiDirect().setMode(1);
			}
		}else if (WifiP2pManager.WIFI_P2P_PEERS_CHANGED_ACTION.equals(action)){
			Logger.debug("WifiDirect", "P2P peers changed");
			if (manager != null) {
				manager.requestPeers(channel, this);
			}
		}else if(WifiP2pManager.WIFI_P2P_CONNECTION_CHANGED_ACTION.equals(action)){
			Logger.debug("WifiDirect", "P2P connection changed");
			if(manager != null){
				NetworkInfo netInfo = (NetworkInfo) intent.getParcelableExtra(WifiP2pManager.EXTRA_NETWORK_INFO);
				// Any disconnected state cancels the dialog and the running task, which then reset
				// the controller's sockets.
				if (netInfo.isConnected()) {
					manager.requestConnectionInfo(channel, this);
				}else{
					FeApp.getWifiDirect().cancelTasks();
				}
			}
		}else if (WifiP2pManager.WIFI_P2P_THIS_DEVICE_CHANGED_ACTION.equals(action)){
			Logger.debug("WifiDirect", "P2P this device changed");
			setThisDevice((WifiP2pDevice) intent.getParcelableExtra(WifiP2pManager.EXTRA_WIFI_P2P_DEVICE));
		}
	}

	@Override
	public void onPeersAvailable(WifiP2pDeviceList peers) {
		Logger.debug("WifiDirect", "onPeersAvailable");
		// Peer updates only matter during an active search; with no search dialog showing they are
		// ignored and the list is not refreshed.
		if(dialog!=null && dialog.isShowing()){
			dialog.dismiss();
			this.peers.clear();
			this.peers.addAll(peers.getDeviceList());
			// The list field is never null, so only emptiness leads to the warning.
			if(this.peers==null || this.peers.isEmpty()){
				showNotFoundDialog();
			}else{
				final ArrayList<CharSequence> deviceNames=new ArrayList<CharSequence>();
				// Names are added in peer order, so position 2 in the menu is getPeer(2).
				deviceNames.clear();
				for (WifiP2pDevice peer : this.peers) {
					deviceNames.add(peer.deviceName);
				}
				P2pShareMenu.showPeerList(lister, deviceNames);
			}
		}
	}

	@Override
	public void onConnectionInfoAvailable(WifiP2pInfo info) {
		Logger.debug("WifiDirect", "onConnectionInfoAvailable");
		// A pending file URI makes this side the sender; otherwise it opens the receiving socket.
		if(FeApp.getWifiDirect().hasFileUri()){
			FeApp.getWifiDirect().onConnectionInfoAvailable(info);
		}else{
			FeApp.getWifiDirect().startReceiving();
		}
	}

	public void setMultipleFiles(boolean multirun) {
		this.multipleFiles=multirun;
	}

	public boolean isMultipleFiles() {
		return multipleFiles;
	}

	/**
	 * Throws IndexOutOfBoundsException for an index outside the last peer list.
	 */
	public WifiP2pDevice getPeer(int index) {
		return peers.get(index);
	}

	public void startDiscovery() {
		showSearchDialog();
		// The dialog is shown before discovery starts so the failure listener and onPeersAvailable
		// can find it.
		manager.discoverPeers(channel, new DiscoverActionListener(this));
	}
	
	final void showNotFoundDialog(){
		new AlertDialog.Builder(lister)
			.setTitle(R.string.warning)
			.setMessage(R.string.wifi_p2p_not_found)
			.show();
	}

	public void connect(final WifiP2pConfig config) {
		manager.connect(channel, config, new ConnectActionListener(this));
	}
	
	private void showSearchDialog(){
		// A hidden dialog left from an earlier search is reused. A new one is built when none
		// exists or the old one is still showing.
		if(dialog!=null &&!dialog.isShowing()){
			dialog.show();
		}else{
		LayoutInflater inflater = (LayoutInflater) lister.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.searchwait, null);
		TextView progressText = (TextView) view.findViewById(R.id.wait_progresstext);
		progressText.setShadowLayer(lister.getResources().
				getDimensionPixelSize(R.dimen.dialog_content_shadow_size),
						lister.getResources().getDimensionPixelSize(R.dimen.shadow_Dx), 
						lister.getResources().getDimensionPixelSize(R.dimen.shadow_Dy), 
								Color.TRANSPARENT);
		progressText.setTextSize(TypedValue.COMPLEX_UNIT_PX, 
				lister.getResources().getDimension(R.dimen.dialog_content_text_small_size)); 
		progressText.setText(R.string.wifi_p2p_searching);

		dialog = new AlertDialog.Builder(lister)
						.setTitle(R.string.wifi_direct)
						.setView(view)
						.show();
		}
	}

	private void setThisDevice(WifiP2pDevice device) {
		this.thisDevice = device;
	}

}
