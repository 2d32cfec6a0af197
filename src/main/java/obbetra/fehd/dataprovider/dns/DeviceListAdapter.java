/*
 * Backs the list of device name strings on the DNS device page and inflates one row layout per
 * device. Each row shows the name without its trailing "@" part. setDevices copies the given list
 * into the adapter's own list and triggers a redraw, and getView reads that copy by position.
 */
package obbetra.fehd.dataprovider.dns;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

import org.holoeverywhere.widget.LinearLayout;
import org.holoeverywhere.widget.TextView;

import obbetra.fehd.R;

class DeviceListAdapter extends BaseAdapter {

    /**
     * Adapter-owned copy of the names. It stays null until the first non-null setDevices call, and
     * getCount reports that as zero rows.
     */
    private List<String> devices;
    final DnsDevicePage owner;


    DeviceListAdapter(DnsDevicePage dnsDevicePage) {
        owner = dnsDevicePage;
    }

    /**
     * A null argument is ignored, so the previous list stays on screen. Otherwise the contents are
     * replaced in place and the caller's list is not kept.
     */
    public void setDevices(List<String> devices) {
        if (devices != null) {
            if (this.devices != null) {
                this.devices.clear();
            } else {
                this.devices = new ArrayList<String>();
            }
            this.devices.addAll(devices);
            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        return devices == null ? 0 : devices.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself, not the device name.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LinearLayout.inflate(owner.getFileLister(), R.layout.dns_device_list, null);
        }
        TextView tx_name = (TextView) convertView.findViewById(R.id.tv_name);
        if (devices != null && devices.size() > position) {
            String name = devices.get(position);
            // Cuts at the last "@", so "tv@room@host" is shown as "tv@room". Names with no "@",
            // and empty names, are shown whole.
            if (!TextUtils.isEmpty(name) && name.contains("@")) {
                name = name.substring(0, name.lastIndexOf("@"));
            }
            tx_name.setText(name);
        }
        return convertView;
    }
}
