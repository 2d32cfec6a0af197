/*
 * Predicate over a source entry, a target entry and the CopyTask that handles them.
 */
package obbetra.fehd.dataprovider.adapter;

import obbetra.fehd.dataprovider.FileEntry;
import obbetra.fehd.download.CopyTask;

public abstract interface ItemFilter
{
  public abstract boolean accept(FileEntry source, FileEntry target, CopyTask task);
}
