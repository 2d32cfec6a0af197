/*
 * Turns a SAX stream of a collection listing into CloudEntry objects. startElement records in kind
 * whether a collection or file is starting, and in field which child element's text to capture,
 * and characters stores that text. The closing collection or file tag passes the gathered values
 * to the matching provider.createEntry overload and adds the result to items.
 */
package obbetra.fehd.dataprovider.cloud.sugarsync.xml;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

import obbetra.fehd.dataprovider.cloud.base.CachedCloudProvider;
import obbetra.fehd.dataprovider.cloud.base.CloudEntry;

public class CollectionHandler extends ListingHandler {
	private String displayName;
	private String contents;
	private String fileData;
	private String ref;
	private long size;
	// 0 = file, 1 = folder, 2 = workspace or sync folder
	private int kind;
	// which child element's text is currently being read
	private int field;
	private List<CloudEntry> items = new ArrayList<CloudEntry>();
	private boolean deleted;
	private CachedCloudProvider provider;

	/**
	 * deleted is passed on to every entry this handler creates.
	 */
	public CollectionHandler(CachedCloudProvider provider, boolean deleted) {
		this.items.clear();
		this.deleted = deleted;
		this.provider = provider;
	}

	@Override
	public void characters(char[] ch, int start, int length) throws SAXException {
		super.characters(ch, start, length);
		String s = new String(ch, start, length);
		switch (this.field) {
		case 1:
			this.displayName += s; // a name comes in several chunks where it holds an entity (&amp;)
			break;
		case 2:
			this.ref = s;
			break;
		case 3:
			this.contents = s;
			break;
		case 4:
			// The long is joined to the chunk as a string, so split digits join. size is reset to
			// 0, so chunks "12" and "34" give "012" → 12 and then "1234" → 1234. A non-numeric
			// chunk throws NumberFormatException.
			this.size = Long.valueOf(this.size + s.trim());
			break;
		case 5:
			this.fileData = s;
			break;
		}
	}

	@Override
	public void endElement(String uri, String localName, String qName) {
		// Resetting field on every closing tag keeps whitespace between elements out of the
		// captured values.
		field = 0;
		CloudEntry entry = null;
		if (qName.equalsIgnoreCase("collection") || qName.equalsIgnoreCase("file")) {
			switch (kind) {
			case 0:
				entry = this.provider.createEntry(this.fileData, this.ref, this.displayName, this.size, deleted);
				break;
			case 1:
				entry = this.provider.createEntry(this.contents, this.ref, this.displayName, deleted);
				break;
			case 2:
				entry = this.provider.createEntry(this.contents, this.ref, this.displayName, kind, deleted);
				break;
			}
			if (entry != null) {
				this.items.add(entry);
			}
		}
	}

	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes) {
		if (qName.equalsIgnoreCase("collection")) {
			// A collection type other than workspace, syncFolder or folder leaves kind as the
			// previous element set it.
			if (attributes.getValue("type").equalsIgnoreCase("workspace")) {
				kind = 2;
				field = 0;
			} else if (attributes.getValue("type").equalsIgnoreCase("syncFolder")) {
				kind = 2;
				field = 0;
			} else if (attributes.getValue("type").equalsIgnoreCase("folder")) {
				kind = 1;
				field = 0;
			}
		} else if (qName.equalsIgnoreCase("file")) {
			kind = 0;
			field = 0;
		} else if (qName.equalsIgnoreCase("displayName")) {
			field = 1;
			displayName = "";
		} else if (qName.equalsIgnoreCase("ref")) {
			field = 2;
		} else if (qName.equalsIgnoreCase("contents")) {
			field = 3;
		} else if (qName.equalsIgnoreCase("size")) {
			field = 4;
			size = 0;
		} else if (qName.equalsIgnoreCase("fileData")) {
			field = 5;
		} else {
			// Unknown elements get 99, which no case in characters handles, so their text is
			// dropped.
			field = 99;
		}
	}

	@Override
	public List<CloudEntry> getItems() {
		return items;
	}
}
