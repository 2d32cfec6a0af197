/*
 * Draws the Bluetooth device list as list rows or grid cells, each titled with a device name and
 * given the same OBEX FTP icon. Names are read by position from the attached
 * BluetoothDataProvider, so the adapter works only with that provider; list rows hide the size
 * field.
 */
package obbetra.fehd.dataprovider.obex;

import android.view.View;

import obbetra.fehd.R;
import obbetra.fehd.dataprovider.adapter.BaseFileAdapter;
import obbetra.fehd.dataprovider.adapter.GridHolder;
import obbetra.fehd.dataprovider.adapter.ListHolder;

public class ObexListAdapter extends BaseFileAdapter{
	@Override
	public String getTitle() {
		return "OBEX";
	}

	@Override
	public String getTabTitle() {
		return getFileLister().getString(R.string.remote);
	}

	@Override
	public void bindListItem(ListHolder listHolder, int position) {
		BluetoothDataProvider provider=(BluetoothDataProvider) getDataProvider();
		listHolder.iconView.setImageDrawable(getFileLister().getResources().getDrawable(R.drawable.img_network_obexftp_icon));
		listHolder.nameText.setText(provider.getItemName(position));
		listHolder.sizeText.setVisibility(View.GONE);
	}

	@Override
	public void bindGridItem(GridHolder gridHolder, int position) {
		BluetoothDataProvider provider=(BluetoothDataProvider) getDataProvider();
		gridHolder.thumbnail.setImageDrawable(getFileLister().getResources().getDrawable(R.drawable.img_network_obexftp_icon));
		gridHolder.title.setText(provider.getItemName(position));
	}

	@Override
	public int getViewType() {
		return 0;
	}

}
