/*
 * Adds summary, owner and URL text fields to the type, title, size, date and count held by
 * CloudItemInfo, with plain getters and setters and no checks.
 */
package obbetra.fehd.dataprovider.GCloud.model;

public class CloudItem extends CloudItemInfo {

	private String summary;
	private String owner;
	private String url;
	
	public String getSummary() {
		return summary;
	}
	public void setSummary(String summary) {
		this.summary = summary;
	}
	public String getOwner() {
		return owner;
	}
	public void setOwner(String owner) {
		this.owner = owner;
	}
	public String getUrl() {
		return url;
	}
	public void setUrl(String url) {
		this.url = url;
	}
}
