/*
 * Lists nearby Bluetooth devices that offer the FTP service UUID so the user can pick one to
 * browse. load obtains the default adapter through AdapterInitializer, asks for Bluetooth to be
 * enabled if it is off, scans, then runs a blocking service search per device in which
 * ServiceSearchListener writes serviceUrl before waking the waiter. Results are kept as a
 * name-to-URL map plus a name list whose positions match the rows. A click stores the chosen URL
 * in static selectedAddress and opens the remote provider at its root.
 */
package obbetra.fehd.dataprovider.obex;

import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.valvolio.java.task.SyncWaiter;
import com.valvolio.java.task.UiBlockingHelper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.bluetooth.BluetoothStateException;
import javax.bluetooth.LocalDevice;
import javax.bluetooth.RemoteDevice;
import javax.bluetooth.UUID;

import obbetra.fehd.AppController;
import obbetra.fehd.BrowserCallback;
import obbetra.fehd.bluetooth.BluetoothScanner;
import obbetra.fehd.bluetooth.ObexFTP.Uuids;
import obbetra.fehd.dataprovider.ListItemSpec;
import obbetra.fehd.dataprovider.adapter.BaseFileAdapter;
import obbetra.fehd.dataprovider.adapter.BaseListProvider;
import obbetra.fehd.pagertab.pagedata.loading.FileListFragment;

public class BluetoothDataProvider extends BaseListProvider{
	private Map<String, String> deviceAddresses;
	private List<String> deviceNames;
	/**
	 * Static; holds the URL of the last clicked device.
	 */
	public static String selectedAddress;
	/**
	 * Written by AdapterInitializer and read after the helper's wait returns.
	 */
	BluetoothAdapter bluetoothAdapter;
	/**
	 * Written by ServiceSearchListener during a search and read by findServiceUrl once the search
	 * ends.
	 */
	String serviceUrl;
	
	public BluetoothDataProvider(FileListFragment fragment,ListItemSpec adapter) {
		super(fragment,(BaseFileAdapter) adapter);
	}
	
	@Override
	public int load(String query, BrowserCallback callback) {
		int dcount=0;
		{
			BluetoothAdapter adapter=loadBluetoothAdapter();
			if (adapter==null) {
				// -1 means no adapter; a failed scan below returns the same.
				return -1;
			}else if(!adapter.isEnabled()){
				// Returns 0 without scanning and without touching the stored lists.
				getLister().startActivityForResult(
						new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE), 297);
				return dcount;
			}
			try {
				BluetoothScanner.scan(LocalDevice.getLocalDeviceSafeWay());
			} catch (Exception e) {
				return -1;
			}
			// Reads the scanner's static device map after scan has returned.
			Collection<RemoteDevice> devices = BluetoothScanner.devices.values();
			Map<String, String> addresses = new HashMap<String, String>();
			List<String> names = new ArrayList<String>();
			int unnamed=0;
			// Each device costs one blocking service search; devices with no FTP URL (null) are
			// left out.
			for (RemoteDevice device : devices) {
				final String url = findServiceUrl(device);
				if (url != null) {
					try {
						String friendlyName = device.getFriendlyName(false);
						addresses.put(friendlyName, url);
						names.add(friendlyName);
					} catch (IOException e) {
						// Devices whose name lookup fails get numbered names, e.g. the first two
						// become NONAME0 and NONAME1, so they do not collide with each other.
						String placeholderName = "NONAME"+unnamed;
						addresses.put(placeholderName, url);
						names.add(placeholderName);
						unnamed++;
					}
				}
			}
			// Built in locals and assigned together only after the loop.
			deviceAddresses = addresses;
			deviceNames = names;
		}
		return deviceAddresses.size();
	}

	@Override
	public boolean isLoading() {
		return true;
	}

	@Override
	public void onDataChanged() {
	}

	@Override
	public int getProviderType() {
		return 19;
	}

	@Override
	public List<String> getItemNames() {
		return deviceNames;
	}

	@Override
	public String getItemName(int position) {
		return deviceNames.get(position);
	}
	

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		return false;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (getLister().getCurrentProvider()!=null) {
			// The row position indexes deviceNames, and that name keys the URL map; the URL
			// becomes the remote file provider's root path.
			selectedAddress=deviceAddresses.get(deviceNames.get(position));
			BluetoothFileProvider.setRootPath(selectedAddress);
			AppController.openPath("/", 18);
		}
	}
	
	/**
	 * Runs one service search for the FTP UUID on the device, blocks until the listener wakes the
	 * waiter, and returns whatever serviceUrl then holds; any exception yields null.
	 */
	private String findServiceUrl(RemoteDevice remoteDevice) {
		final SyncWaiter searchWaiter=new SyncWaiter();
		ServiceSearchListener listener=new ServiceSearchListener(this,searchWaiter);
		UUID uuids[]={Uuids.FTP};
		int[] attrIDs = new int[] {
			0x100
		};
		try {
			LocalDevice.getLocalDeviceSafeWay().getDiscoveryAgent().searchServices(
				attrIDs, uuids, remoteDevice, listener);
			searchWaiter.runHereAndWait();
			return serviceUrl;
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * Returns what AdapterInitializer stored, null when getDefaultAdapter found no adapter, which
	 * load treats as failure.
	 */
	public BluetoothAdapter loadBluetoothAdapter() {
		// fetch the default adapter through the helper and wait for it
		new UiBlockingHelper(getLister(), new AdapterInitializer(this)).runAndWait();
		
		return bluetoothAdapter;
	}
}
