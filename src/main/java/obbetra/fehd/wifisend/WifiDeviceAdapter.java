/*
 * Backs the device list in WifiSearchActivity. Each row shows a WifiEntry's name and a checkbox
 * whose clicks record the row position in the activity's static selection. setItems copies the
 * given list into the adapter's own list and refreshes the view.
 */
package obbetra.fehd.wifisend;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

import org.holoeverywhere.widget.CheckedTextView;

import obbetra.fehd.R;

class WifiDeviceAdapter extends BaseAdapter {
	final WifiSearchActivity activity;
	private ArrayList<WifiEntry> items;
	
	WifiDeviceAdapter(WifiSearchActivity activity) {
		this.activity = activity;
	}


	/**
	 * A null list is ignored and the current rows are kept. Otherwise the contents are copied, so
	 * later changes to the caller's list do not show until setItems is called again.
	 */
	public void setItems(ArrayList<WifiEntry> items) {
		if (items != null) {
			if (this.items != null) {
				this.items.clear();
			} else {
				this.items = new ArrayList<WifiEntry>();
			}

			this.items.addAll(items);
			notifyDataSetChanged();
		}
	}

	public int getCount() {
		return items == null ? 0 : items.size();
	}

	/**
	 * Returns the position itself rather than the entry.
	 */
	public Object getItem(int position) {
		return position;
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LinearLayout.inflate(activity, R.layout.wifi_send_adapter_view, null);
		}
		
		TextView nameView = (TextView) convertView.findViewById(R.id.tv_file_name);
		final CheckedTextView ctv = (CheckedTextView) convertView.findViewById(R.id.ctv_sel);
		
		// A view requested past the item count is returned as it is, keeping any old text and
		// listener.
		if (items == null || (items.size() <= position))
			return convertView;
		
		nameView.setText(items.get(position).getName());
		// A new listener is attached on every bind, so a recycled row reports its current
		// position; the checkbox's checked state is not reset here.
		ctv.setOnClickListener(new DeviceCheckClickListener(this,ctv,position));

		return convertView;
	}
}
