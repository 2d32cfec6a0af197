package obbetra.fehd.bluetooth;

import com.valvolio.java.task.SyncWaiter;

import java.util.HashMap;
import java.util.Map;

import javax.bluetooth.BluetoothStateException;
import javax.bluetooth.DiscoveryAgent;
import javax.bluetooth.LocalDevice;
import javax.bluetooth.RemoteDevice;

public class BluetoothScanner {

	public static final Map<String, RemoteDevice> devices = new HashMap<String, RemoteDevice>();

	public BluetoothScanner() {
	}

	/**
	 * Blocks the calling thread until the inquiry completes; if the inquiry doesn't start, it
	 * returns at once with an empty map, and a failing Bluetooth stack throws.
	 */
	public static void scan(LocalDevice local) throws BluetoothStateException {
		devices.clear();
		SyncWaiter waiter = new SyncWaiter();
		DiscoveryAgent agent = local.getDiscoveryAgent();
		DiscoveryHandler handler = new DiscoveryHandler(waiter);
		if (agent.startInquiry(DiscoveryAgent.GIAC, handler)) {
			waiter.runHereAndWait();
		}
	}

}
