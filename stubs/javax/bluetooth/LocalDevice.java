/*
 * Stands in for javax.bluetooth.LocalDevice of bluecove 2.1.0 (served, and on the classpath), which
 * lacks getLocalDeviceSafeWay(), the app's way of getting the device. This class shadows the jar's,
 * so it keeps the members called here: by the app (getLocalDeviceSafeWay, getDiscoveryAgent) and
 * by bluecove itself (getLocalDevice, getBluetoothAddress, from RemoteDevice and
 * ServiceRecordImpl). It sits on bluecove's stack, one device per stack; bluecove needs a native
 * Bluetooth stack, so on a machine without one these calls throw BluetoothStateException.
 */
package javax.bluetooth;

import com.intel.bluetooth.BlueCoveImpl;
import com.intel.bluetooth.BluetoothStack;
import com.intel.bluetooth.RemoteDeviceHelper;

import java.util.HashMap;
import java.util.Map;

public class LocalDevice {

	private static final Map<BluetoothStack, LocalDevice> devices = new HashMap<BluetoothStack, LocalDevice>();

	private final DiscoveryAgent discoveryAgent;
	private final String address;

	private LocalDevice(BluetoothStack stack) throws BluetoothStateException {
		discoveryAgent = new DiscoveryAgent(stack);
		address = RemoteDeviceHelper.formatBluetoothAddress(stack.getLocalDeviceBluetoothAddress());
	}

	public static synchronized LocalDevice getLocalDevice() throws BluetoothStateException {
		BluetoothStack stack = BlueCoveImpl.instance().getBluetoothStack();
		LocalDevice device = devices.get(stack);
		if (device == null) {
			device = new LocalDevice(stack);
			devices.put(stack, device);
		}
		return device;
	}

	/**
	 * The device, got under this class's lock, so that the threads that scan and send at once
	 * start the stack only once.
	 */
	public static synchronized LocalDevice getLocalDeviceSafeWay() throws BluetoothStateException {
		return getLocalDevice();
	}

	public DiscoveryAgent getDiscoveryAgent() {
		return discoveryAgent;
	}

	public String getBluetoothAddress() {
		return address;
	}
}
