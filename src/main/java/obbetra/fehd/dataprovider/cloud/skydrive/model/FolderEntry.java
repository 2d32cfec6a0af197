/*
 * Folder item backed by its JSON, adding nothing beyond CloudEntry's getters.
 */
package obbetra.fehd.dataprovider.cloud.skydrive.model;

import org.json.JSONObject;

public class FolderEntry extends CloudEntry {

	public FolderEntry(JSONObject json) {
		super(json);
	}
}
