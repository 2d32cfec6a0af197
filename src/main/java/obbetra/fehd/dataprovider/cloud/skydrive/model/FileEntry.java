/*
 * File item; getSize reads "size", giving 0 when it is absent or not numeric.
 */
package obbetra.fehd.dataprovider.cloud.skydrive.model;

import org.json.JSONObject;

public class FileEntry extends CloudEntry {

	public FileEntry(JSONObject json) {
		super(json);
	}

	public long getSize() {
		return json.optLong("size");
	}
}
