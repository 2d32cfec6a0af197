/*
 * Album item backed by its JSON, adding nothing beyond CloudEntry's getters.
 */
package obbetra.fehd.dataprovider.cloud.skydrive.model;

import org.json.JSONObject;

public class AlbumEntry extends CloudEntry {

	public AlbumEntry(JSONObject json) {
		super(json);
	}
}
