/*
 * Builds the top-level folder list and records the account's user name from the user document. The
 * text buffer is cleared at each start and end tag, so at a closing tag it holds only the text
 * read since the previous tag. Matching URLs become kind-2 entries whose contents URL is the URL
 * plus "/contents", named through the folderNames pairs.
 */
package obbetra.fehd.dataprovider.cloud.sugarsync.xml;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;

import obbetra.fehd.FileLister;
import obbetra.fehd.dataprovider.cloud.base.CachedCloudProvider;
import obbetra.fehd.dataprovider.cloud.base.CloudEntry;
import obbetra.fehd.dataprovider.cloud.base.SugarSyncClient;
import obbetra.fehd.dataprovider.cloudaccount.AccountStore;

/**
 * Parses the user document. Each text value that starts with http and has ":sc:" in the segment
 * after its last slash becomes a top-level folder entry.
 */
public class RootListingHandler extends ListingHandler {
	/**
	 * Set when the deleted element carries a folder URL; it is static, so it keeps the last value
	 * across handler instances.
	 */
	public static String deletedUrl;
	private String currentTag;
	// pairs of element name and display name
	private String[] folderNames = new String[] { "albums", "Albums", "deleted", "Deleted", "magicBriefcase",
			"Magic Briefcase", "mobilePhotos", "Mobile Photos", "publicLinks", "Public Links", "receivedShares",
			"Received Shares", "recentActivities", "Recent Activities", "syncfolders", "Sync Folders", "webArchive",
			"Web Archive", "workspaces", "Workspaces" };
	private CachedCloudProvider token;
	private List<CloudEntry> items;
	private StringBuilder text = new StringBuilder();

	public RootListingHandler(CachedCloudProvider token) {
		this.token = token;
		this.items = new ArrayList<CloudEntry>();
		this.items.clear();
	}

	@Override
	public void characters(char[] ch, int start, int length) {
		this.text.append(ch, start, length);
	}

	@Override
	public void endElement(String uri, String localName, String qName) {
		// The closing tag's name decides deleted, the display name and the username case.
		this.currentTag = qName;
		String url = this.text.toString();
		this.text.setLength(0);
		if (url.startsWith("http") && url.substring(url.lastIndexOf("/") + 1).contains(":sc:")) {
			boolean deleted = false;
			if (this.currentTag.equalsIgnoreCase("deleted")) {
				deletedUrl = url;
				deleted = true;
			}
			CloudEntry item = this.token.createEntry(
					new StringBuilder(String.valueOf(url)).append("/contents").toString(), url,
					displayNameFor(this.currentTag), 2, deleted);
			this.items.add(item);
		}
		// Each username element writes its text to the AccountStore under
		// SugarSyncClient.accountName and saves at once.
		if (this.currentTag.equalsIgnoreCase("username")) {
			String userName = url;
			AccountStore.getInstance(FileLister.getInstance()).putAccount(SugarSyncClient.accountName, userName);
			AccountStore.getInstance(FileLister.getInstance()).save();
		}
	}

	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes) {
		this.currentTag = qName;
		this.text.setLength(0);
	}

	@Override
	public List<CloudEntry> getItems() {
		return this.items;
	}

	private String displayNameFor(String string) {
		// Steps over the pairs, and the length - 1 bound keeps i + 1 in range. "syncfolders"
		// matches at index 14 and returns "Sync Folders". An unmatched tag falls back to
		// currentTag, which is the argument in the one call made here.
		for (int i = 0; i < this.folderNames.length - 1; i += 2) {
			if (this.folderNames[i].equalsIgnoreCase(string)) {
				return this.folderNames[(i + 1)];
			}
		}
		return this.currentTag;
	}
}
