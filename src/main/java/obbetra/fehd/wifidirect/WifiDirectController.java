/*
 * Coordinates Wi-Fi Direct file transfer between the broadcast receiver, the connecting dialog and
 * the send or receive task. It also relays progress callbacks to the running task. Sending starts
 * in startSending(): it stores the file URI, asks the receiver to connect, and shows a connecting
 * dialog. When the receiver later reports connection info, a stored URI means this side sends and
 * a missing one means it receives. reset() clears the URI and closes every socket the tasks
 * opened. The tasks call it when they finish or are cancelled.
 */
package obbetra.fehd.wifidirect;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.IntentFilter;
import android.graphics.Color;
import android.net.Uri;
import android.net.wifi.WpsInfo;
import android.net.wifi.p2p.WifiP2pConfig;
import android.net.wifi.p2p.WifiP2pDevice;
import android.net.wifi.p2p.WifiP2pInfo;
import android.net.wifi.p2p.WifiP2pManager;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;

import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;

import org.holoeverywhere.app.AlertDialog;
import org.holoeverywhere.widget.TextView;

import com.valvolio.java.task.FileListerTask;

import obbetra.fehd.FeApp;
import obbetra.fehd.FileLister;
import obbetra.fehd.R;
import obbetra.fehd.helper.AppUtils;
import obbetra.fehd.notificationbar.ProgressUpdater;

@SuppressLint("NewApi")
public class WifiDirectController implements ProgressUpdater {
	WifiP2pReceiver receiver;
	/**
	 * Set by the receiver to 0 when P2P is enabled and 1 otherwise; starts at 1.
	 */
	private int mode = 1;
	Uri fileUri;
	Socket clientSocket;
	ServerSocket serverSocket;
	Socket acceptedSocket;
	/**
	 * The current send or receive task. The progress callbacks below use it without a null check,
	 * so one must exist before they are called.
	 */
	FileListerTask<Void, Void, Boolean> task;
	private String peerName;
	/**
	 * Static so the dialog runnable can store it and this instance can dismiss or cancel it.
	 */
	static AlertDialog progressDialog;

	public void register(Context context) {
		// The receiver is built from FileLister.getInstance(), not the given context, which is
		// used only for registration.
		receiver = new WifiP2pReceiver(FileLister.getInstance());
		IntentFilter filter = new IntentFilter();
		filter.addAction(WifiP2pManager.WIFI_P2P_STATE_CHANGED_ACTION);
		filter.addAction(WifiP2pManager.WIFI_P2P_PEERS_CHANGED_ACTION);
		filter.addAction(WifiP2pManager.WIFI_P2P_CONNECTION_CHANGED_ACTION);
		filter.addAction(WifiP2pManager.WIFI_P2P_THIS_DEVICE_CHANGED_ACTION);
		context.registerReceiver(receiver, filter);
	}

	public void unregister(Context context) {
		if (receiver != null) {
			try {
				// Unregistering a receiver that is not registered throws, so repeated or early
				// calls are swallowed here.
				context.unregisterReceiver(receiver);
			} catch (Exception e) {
				
			}
		}
	}

	public void setMode(int mode) {
		this.mode = mode;
	}

	public int getMode() {
		return mode;
	}

	public WifiP2pReceiver getReceiver() {
		return receiver;
	}

	public void startSending(Context context, WifiP2pDevice peer, Uri uri) {
		AppUtils.prepareTransfer();

		// Must be set before the connection completes: the receiver checks hasFileUri() to choose
		// sending over receiving.
		fileUri = uri;

		connectToDevice(peer);
		
		showConnectingDialog((Activity) context);
	}

	public boolean hasFileUri() {
		return fileUri != null;
	}

	private static void showConnectingDialog(Activity activity) {
		LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.searchwait, null);
		TextView progressText = (TextView) view.findViewById(R.id.wait_progresstext);
		progressText.setText(activity.getString(R.string.wifi_p2p_connecting));
		progressText.setShadowLayer(activity.getResources()
				.getDimensionPixelSize(R.dimen.dialog_content_shadow_size),
				activity.getResources().getDimensionPixelSize(R.dimen.shadow_Dx), 
				activity.getResources().getDimensionPixelSize(R.dimen.shadow_Dy), 
				Color.TRANSPARENT);
		progressText.setTextSize(TypedValue.COMPLEX_UNIT_PX, 
				activity.getResources().getDimension(R.dimen.dialog_content_text_small_size));

		activity.runOnUiThread(new ConnectingDialogRunnable(activity, view));
	}

	private void connectToDevice(WifiP2pDevice peer) {
		peerName = peer.deviceName;

		WifiP2pConfig config = new WifiP2pConfig();
		config.deviceAddress = peer.deviceAddress;
		config.wps.setup = WpsInfo.PBC;

		// An intent of 0 is the lowest bid to become group owner, so this device should end up as
		// client, the side that sends.
		config.groupOwnerIntent = 0;

		// Goes through the application's shared controller, so a receiver registered on another
		// instance still handles the connect.
		FeApp.getWifiDirect().getReceiver().connect(config);
	}

	public void onConnectionInfoAvailable(final WifiP2pInfo info) {
		if (!info.isGroupOwner) {
			if (progressDialog != null && progressDialog.isShowing()) {
				// Removing the listener first keeps the dismissal from calling reset(), which
				// would clear fileUri before sending.
				progressDialog.setOnDismissListener(null);
				progressDialog.dismiss();
			}
			task = new SendFileTask(this, FileLister.getInstance(), info);
			task.execute(new Void[] {});
		}
	}
	
	final void reset(){
		fileUri = null;
		closeSockets();
	}
	
	/**
	 * One try covers all three closes, so an IOException from one skips the closes after it.
	 */
	private void closeSockets(){
		try {
			if(clientSocket!=null){
				clientSocket.close();
			}
			if(serverSocket!=null){
				serverSocket.close();
			}
			if(acceptedSocket!=null){
				acceptedSocket.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void setValue(int progress, int max) {}

	@Override
	public void setMax(int max) {
		task.setMax(max);
	}

	@Override
	public void setValue(int progress) {
		task.setIncrement(progress);
	}

	@Override
	public void clear() {
		task.setIncrement(0);
	}

	@Override
	public void setInfo(String info) {
		if(hasFileUri()){
			// The info argument is ignored; the message depends on whether a file is pending,
			// naming the peer when sending.
			task.setMessage(FileLister.getInstance().getString(R.string.wifi_p2p_sending_0) + peerName + FileLister.getInstance().getString(R.string.wifi_p2p_sending_1));
		}else{
			task.setMessage(FileLister.getInstance().getString(R.string.wifi_p2p_receiving));
		}
	}

	@Override
	public void setToast(String msg) {
		AppUtils.showToast(msg);
	}

	@Override
	public void setName(String name) {
		task.setTitle(name);
	}

	@Override
	public void setIcon(int icon) {}

	public void cancelTasks() {
		if(progressDialog!=null && progressDialog.isShowing()){
			progressDialog.cancel();
		}
		// Cancelling with interrupt lets the task end; its onCancelled then calls reset().
		if(task!=null){
			task.cancel(true);
		}
	}

	@Override
	public void setContentIntent(PendingIntent pi) {}

	public void startReceiving() {
		// false makes the receive task non-cancelable.
		task = new ReceiveFileTask(this, FileLister.getInstance(), false);
		task.execute(new Void[]{});
	}

}
