package obbetra.fehd.actions;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;

import org.holoeverywhere.app.AlertDialog;

import obbetra.fehd.FileLister;
import obbetra.fehd.R;
import obbetra.fehd.bluetooth.ObexFTP.FeObexFTPServerService;
import obbetra.fehd.dataprovider.FileEntry;
import obbetra.fehd.helper.ShareServiceManager;
import obbetra.fehd.helper.StringArrayResolver;
import obbetra.fehd.statistics.StatisticsManager;
import obbetra.fehd.wifisend.WifiFileReceiver;

public class ShareOptionsPicker {
	/**
	 * Path to share over OBEX FTP, kept while the user is asked to enable
	 * Bluetooth.
	 */
	public static String pendingDevice;
	/**
	 * An array of the options that are available within this dialog
	 */
	public static final int[] shareOptionLabels = {
		R.string.setup_ftp_share,
		R.string.obexftp_on

			};

	private FileEntry dataProvider;

	/**
	 * The entry whose full path is shared over FTP or OBEX FTP.
	 */
	public ShareOptionsPicker(FileEntry dataProvider) {
		super();
		this.dataProvider = dataProvider;
	}

	/**
	 * Shows all possible options of sharing an entry with other devices
	 * 
	 * @param context
	 *            The context of the event
	 * @param dataProvider
	 *            The entry to share
	 */
	public static void showShareOptionsDialog(Context context, FileEntry dataProvider) {

		
		// Rewrites slot 1 of the shared static array every time the dialog is shown. The click
		// handler reads the same array, so each clicked row maps to the string id that was shown.
		// This only holds while nothing else changes slot 1 before the click.
		if (BluetoothAdapter.getDefaultAdapter() != null) {
			/*
			 * If this is the case, the device seems to have Bluetooth support,
			 * so make it available
			 */
			if (FeObexFTPServerService.running) {
				shareOptionLabels[1] = R.string.obexftp_off;
			} else {
				shareOptionLabels[1] = R.string.obexftp_on;
			}
		} else { // In this case, it should be a device with NO bluetooth
					// support
			shareOptionLabels[1] = -1; // Remove the OBEX Share option if this
										// device doesn't support Bluetooth
		}
		
		
		ShareOptionClickListener onClickListener = new ShareOptionClickListener(dataProvider,context);
		new AlertDialog.Builder(context)
		.setTitle(R.string.network_share)
		.setItems(StringArrayResolver.resolveStrings(context, shareOptionLabels),
				onClickListener).show();
	}

	/**
	 * Dispatches on the string id at the clicked position, not on the position itself. count is
	 * the current provider's item count and is recorded with the usage statistics.
	 */
	public void onShareOptionChosen(Context context, ArrayList<Integer> selectFileItems, int item) {
		 FileLister lister=(FileLister) context;
		 	int count=lister.getCurrentProvider().getProviderType();
		 	/*
			 * Setup the FTP server
			 */
			if (selectFileItems.get(item)==R.string.setup_ftp_share) {
				StatisticsManager.recordFunUsage(count,30,1);
				ShareServiceManager.startFtpSharing(
								dataProvider.getFullPath(),
								true);
						} else if (selectFileItems.get(item)==(R.string.http_on)
								|| selectFileItems.get(item)==(R.string.httpoff)
								|| selectFileItems.get(item)==(R.string.ftp_on)
								|| selectFileItems.get(item)==(R.string.ftpoff)) {
			/*
			 * Nothing is done for the HTTP and FTP toggles here
			 */
		} else if (selectFileItems.get(item)==R.string.obexftp_on) {
			// Start the OBEX share
			StatisticsManager.recordFunUsage(count,31,1);
			
			// Get the BluetoothAdapter
			BluetoothAdapter btAdapter = BluetoothAdapter.getDefaultAdapter();
			// When Bluetooth is off, the path is kept in pendingDevice and the user is asked to
			// enable Bluetooth. The server starts directly only if Bluetooth is already on. With
			// no adapter, nothing happens.
			if (btAdapter != null) { // Check if we actually got one!
				// True means that Bluetooth is enabled
				if (!btAdapter.isEnabled()) {
					// Bluetooth isn't enabled, so, it's necessary to display
					// a little dialog asking for confirmation!
					Intent enableBluetooth = new Intent(
							BluetoothAdapter.ACTION_REQUEST_ENABLE);
					// Let the user confirm this action
					pendingDevice = dataProvider.getFullPath();
					lister.startActivityForResult(enableBluetooth,
							296);
				} else {
					//Bluetooth is already turned on, go ahead!
					FeObexFTPServerService.startServer(lister,dataProvider.getFullPath());
				}
			}		
		} else if (selectFileItems.get(item)==R.string.obexftp_off) { // OBEX share off
			 
			FeObexFTPServerService.stopWithMessage(lister, lister.getString(R.string.obexftp_off_msg));
			
			
			
		}

		else if (selectFileItems.get(item)== R.string.enable_wifi_recv) { // Wifi-Receiver on
			
			WifiFileReceiver.startReceiver(lister);
			
		} else if (selectFileItems.get(item)== R.string.disable_wifi_recv) { // Wifi-Receiver off
			
			WifiFileReceiver.stopReceiver();
			

		}
	}
}
