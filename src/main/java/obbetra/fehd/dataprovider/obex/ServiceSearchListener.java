/*
 * Bridges the asynchronous JSR-82 service search to findServiceUrl's blocking wait. Discovered
 * records write a connection URL, with no authentication or encryption and without requiring
 * master role, into the provider's shared serviceUrl field.
 */
package obbetra.fehd.dataprovider.obex;

import javax.bluetooth.DeviceClass;
import javax.bluetooth.DiscoveryListener;
import javax.bluetooth.RemoteDevice;
import javax.bluetooth.ServiceRecord;

import com.valvolio.java.task.SyncWaiter;

/**
 * 	{@link DiscoveryListener} that wakes up the provided waiter once a
 	search is completed.
 */
class ServiceSearchListener implements DiscoveryListener{
	private final SyncWaiter searchWaiter;
	final BluetoothDataProvider provider;
	ServiceSearchListener(BluetoothDataProvider bluetoothDataProvider,
		final SyncWaiter waiter) {
		provider = bluetoothDataProvider;
		searchWaiter = waiter;
	}

	@Override
	public void deviceDiscovered(RemoteDevice btDevice, DeviceClass cod) {
	}

	@Override
	public void servicesDiscovered(int transID, ServiceRecord[] serviceRecords) {
		// use the first record
		provider.serviceUrl = serviceRecords[0].getConnectionURL(ServiceRecord.NOAUTHENTICATE_NOENCRYPT, false);
	}

	/**
	 * respCode is ignored, so the waiter is released whether the search finished, failed or found
	 * nothing.
	 */
	@Override
	public void serviceSearchCompleted(int transID, int respCode) {
		searchWaiter.wakeUp();
	}

	@Override
	public void inquiryCompleted(int discType) {
	}
}
