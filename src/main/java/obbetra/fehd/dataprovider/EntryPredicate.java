/*
 * Decides whether an entry may be copied or moved, given a set and a CopyTask.
 */
package obbetra.fehd.dataprovider;

import java.util.Set;

import obbetra.fehd.download.CopyTask;

public interface EntryPredicate {

	public boolean canCopy(Set<?> set,FileEntry entry,CopyTask task);

	public boolean canMove(Set<?> set, FileEntry entry, CopyTask task);

}
