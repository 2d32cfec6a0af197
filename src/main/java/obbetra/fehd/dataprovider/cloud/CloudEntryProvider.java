/*
 * Lets a cloud provider hand out the entries of its current listing.
 */
package obbetra.fehd.dataprovider.cloud;

import obbetra.fehd.dataprovider.FileEntry;

public interface CloudEntryProvider {
	FileEntry[] getEntries();
}
