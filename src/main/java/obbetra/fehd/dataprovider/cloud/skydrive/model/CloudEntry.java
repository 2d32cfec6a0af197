/*
 * Base for cloud items backed by a JSON object. create chooses a subclass from the "type" field,
 * and each getter reads its field on every call, returning an empty string when the field is
 * absent.
 */
package obbetra.fehd.dataprovider.cloud.skydrive.model;

import org.json.JSONObject;

public abstract class CloudEntry {

	/**
	 * An unknown or missing type returns null; matching is exact and case-sensitive.
	 */
	public static CloudEntry create(JSONObject json) {
		String type = json.optString("type");

		if (type.equals("folder"))
			return new FolderEntry(json);

		if (type.equals("file"))
			return new FileEntry(json);

		if (type.equals("album"))
			return new AlbumEntry(json);

		if (type.equals("photo"))
			return new PhotoEntry(json);

		if (type.equals("video"))
			return new VideoEntry(json);

		if (type.equals("audio"))
			return new AudioEntry(json);

		return null;
	}

	protected final JSONObject json;

	public CloudEntry(JSONObject json) {
		assert(json != null);
		this.json = json;
	}

	public String getId() {
		return json.optString("id");
	}

	public String getName() {
		return json.optString("name");
	}
	
	public String getParentId() {
		return json.optString("parent_id");
	}

	public String getType() {
		return json.optString("type");
	}

}
