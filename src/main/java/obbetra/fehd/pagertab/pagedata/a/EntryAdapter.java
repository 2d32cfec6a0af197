/*
 * Binds the page's list of clean entries to list rows, inflating a row layout and filling in each
 * position's label and icon. Icons are resolved through the resources returned by the page's
 * `getFileLister()`.
 */
package obbetra.fehd.pagertab.pagedata.a;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import java.util.List;

import org.holoeverywhere.widget.TextView;

import obbetra.fehd.R;

public class EntryAdapter extends BaseAdapter
{
	final OneClickCleanPage page;
	private LayoutInflater inflater;
	private List<CleanEntry> entries;

	public EntryAdapter(OneClickCleanPage page, Context context, List entries)
	{
		this.page = page;
		// The page's list is kept by reference, so `getCount` and `getView` always read its
		// current contents.
		this.entries = entries;
		this.inflater = ((LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE));
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	@Override
	public Object getItem(int position)
	{
		// Returns the boxed position, not the `CleanEntry`, so callers wanting the entry must
		// index the list themselves.
		return Integer.valueOf(position);
	}

	@Override
	public View getView(int position, View view, ViewGroup vp)
	{
		// Recycled rows are reused as they are and only their label and icon are rewritten, so
		// other widgets in the row keep whatever visibility was last set on them.
		if (view == null)
		{
			view = inflater.inflate(R.layout.clear_element_list, null);
		}
		TextView tvFileName = (TextView) view
				.findViewById(R.id.tv_list_file_name);
		ImageView imagView = (ImageView) view
				.findViewById(R.id.iv_list_file_icon);
		tvFileName.setText(entries.get(position).label);
		imagView.setImageDrawable(page.getFileLister().getResources()
				.getDrawable(entries.get(position).iconRes));
		return view;

	}

	@Override
	public int getCount()
	{
		return entries.size();
	}
}
