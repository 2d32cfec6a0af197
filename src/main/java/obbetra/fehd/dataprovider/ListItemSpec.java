package obbetra.fehd.dataprovider;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Contract for one list item: its view, title, tab title, editability and view type.
 */
public interface ListItemSpec {

	public View createView(LayoutInflater inflater, ViewGroup parent);

	public String getTitle();

	public String getTabTitle();

	public boolean isEditable();

	public int getViewType();

}
