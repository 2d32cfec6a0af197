/*
 * Looks up a name by integer position. EntryResolver extends it.
 */
package obbetra.fehd.dataprovider;

public interface NameLookup {

	public String getNameAt(int pos);

}
