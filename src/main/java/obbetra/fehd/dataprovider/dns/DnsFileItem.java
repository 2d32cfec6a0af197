package obbetra.fehd.dataprovider.dns;

import org.json.JSONObject;

/**
 * One file of a peer's media category, as the peer lists it. Missing fields come back as "" or 0.
 * The id is what the peer's download and stream URLs take.
 */
public class DnsFileItem {
	private final String id;
	private final String name;
	private final String path;
	private final long size;
	private final String version;

	public DnsFileItem(JSONObject json) {
		id = json.optString("id");
		name = json.optString("name");
		path = json.optString("path");
		size = json.optLong("size");
		version = json.optString("version");
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getPath() {
		return path;
	}

	public long getSize() {
		return size;
	}

	/**
	 * The installed version of an app entry; empty for other categories.
	 */
	public String getVersion() {
		return version;
	}
}
