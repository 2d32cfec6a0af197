package obbetra.fehd.wifisend;

/**
 * A phone that answered the Wi-Fi send search: its name, address and the mode it reported.
 */
public class WifiEntry {
	private final String name;
	private final String address;
	private final int mode;

	public WifiEntry(String name, String address, int mode) {
		this.name = name;
		this.address = address;
		this.mode = mode;
	}

	public String getName() {
		return name;
	}

	public String getAddress() {
		return address;
	}

	public int getMode() {
		return mode;
	}
}
