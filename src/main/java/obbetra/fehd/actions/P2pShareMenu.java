/*
 * Drives sharing a Uri over Wi-Fi Direct. When the Wi-Fi Direct mode is 0, startP2pShare stores
 * the Uri and starts peer discovery; otherwise it shows a warning with a button to the wireless
 * settings. showPeerList lets the user pick a peer, and connectPeer sends the stored Uri to it.
 * All these steps share the Uri through a static field.
 */
package obbetra.fehd.actions;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;

import java.util.ArrayList;

import org.holoeverywhere.app.AlertDialog;

import obbetra.fehd.FeApp;
import obbetra.fehd.FileLister;
import obbetra.fehd.R;
import obbetra.fehd.helper.StringArrayUtils;

public class P2pShareMenu {

	static Uri uri;
	private static Activity activity;

	public static void startP2pShare(FileLister fl, Uri u) {
		if (FeApp.getWifiDirect().getMode() == 0) {
			uri = u;
			sendPendingUri();
		} else {
			showP2pOffWarning(fl);
		}

	}

	/**
	 * Does nothing when no Uri is stored.
	 */
	public static void sendPendingUri() {
		if (uri != null)
			FeApp.getWifiDirect().getReceiver().startDiscovery();
	}

	public static void showP2pOffWarning(FileLister fl) {
		AlertDialog.Builder b = new AlertDialog.Builder(fl);
		b.setTitle(R.string.warning).setMessage(R.string.p2p_off_warning)
				.setNegativeButton(R.string.cancel, null).setPositiveButton(
						R.string.settings, new P2pSettingsListener(fl)).show();
	}

	public static void showPeerList(FileLister fl, ArrayList<CharSequence> list) {
		// An empty or null peer list shows no dialog.
		if (list == null || list.isEmpty()) {
			return;
		}
		P2pPeerListener listener = new P2pPeerListener(fl, list);
		new AlertDialog.Builder(fl).setTitle(R.string.wifi_p2p_peers).setItems(
				StringArrayUtils.toArray(list), listener).show();
	}

	/**
	 * The constructor overwrites the static uri and activity, so each new instance replaces the
	 * shared state.
	 */
	public P2pShareMenu(Uri uri, Activity fm) {
		P2pShareMenu.uri = uri;
		P2pShareMenu.activity = fm;
	}

	public void connectPeer(final Context context,
			ArrayList<CharSequence> peerInfo, int position) {
		// position indexes the receiver's peer list, so it must follow the order of the names the
		// dialog showed.
		FeApp.getWifiDirect().startSending(context,
				FeApp.getWifiDirect().getReceiver().getPeer(position), uri);
	}
}
