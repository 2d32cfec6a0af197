/*
 * BaseFileAdapter shows selection checkboxes only for providers implementing this interface.
 */
package obbetra.fehd.dataprovider.adapter;

import java.util.Set;

public interface SelectableProvider {
	public abstract Object getItem(int position);

	public abstract Set<Object> getSelectedItems();

	public abstract Set<Integer> getSelectedPositions();

}
