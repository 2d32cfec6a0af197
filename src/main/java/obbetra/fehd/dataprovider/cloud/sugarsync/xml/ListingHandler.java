/*
 * Base for the SAX handlers whose parsed listing is read back through getItems.
 */
package obbetra.fehd.dataprovider.cloud.sugarsync.xml;

import java.util.List;

import org.xml.sax.helpers.DefaultHandler;

import obbetra.fehd.dataprovider.cloud.base.CloudEntry;

public abstract class ListingHandler extends DefaultHandler {
	public abstract List<CloudEntry> getItems();
}
