/*
 * Maps a list position to a name string.
 */
package obbetra.fehd.dataprovider.adapter;

public abstract interface ItemNamer
{
  public abstract String nameAt(int position);
}
