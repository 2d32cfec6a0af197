/*
 * Renders the Quick Send recipient list from an EmailListProvider. Each item shows the recipient's
 * display name under a fixed contacts icon, and list rows also show the last send time. The page
 * and tab titles come from one string resource.
 */
package obbetra.fehd.dataprovider.email;

import android.view.View;

import obbetra.fehd.R;
import obbetra.fehd.dataprovider.adapter.BaseFileAdapter;
import obbetra.fehd.dataprovider.adapter.GridHolder;
import obbetra.fehd.dataprovider.adapter.ListHolder;
import obbetra.fehd.helper.AppUtils;

public class EmailListItemAdapter extends BaseFileAdapter {
	
	/**
	 * Starts at the grid value; bindListItem sets it to 123 and bindGridItem sets it back to 56,
	 * so getViewType reports the layout bound most recently.
	 */
	private int viewType = 56;

	@Override
	public String getTitle() {
		return getFileLister().getString(R.string.quick_send_email_list);
	}
	
	@Override
	public String getTabTitle() {
		return getFileLister().getString(R.string.quick_send_email_list);
	}

	@Override
	public int getViewType() {
		return viewType;
	}

	@Override
	public void bindListItem(ListHolder holder, int i) {

		if (holder.favBox != null) {
			holder.favBox.setVisibility(View.GONE);
		}

		viewType = 123;
		// Visibility is set again on each bind, so a label hidden for an earlier row does not stay
		// hidden.
		holder.selectBox.setVisibility(View.VISIBLE);
		holder.sizeText.setVisibility(View.VISIBLE);
		
		// The cast assumes this adapter's data provider is an EmailListProvider.
		EmailListProvider emailListProvider = (EmailListProvider)this.getDataProvider();
		holder.nameText.setText(emailListProvider.getItemName(i));
		setIcon(getFileLister().getResources().getDrawable(R.drawable.img_qk_contacts_icon), holder.iconView, i);
		// sizeText is reused for the send time; a time of 0 means none, so the label is hidden.
		if (emailListProvider.getLastSendTime(i) > 0) {
			holder.sizeText.setText(AppUtils.formatTime(emailListProvider.getLastSendTime(i)));	
		} else {
			holder.sizeText.setVisibility(View.GONE);
		}
	}


	@Override
	public void bindGridItem(GridHolder holder, int i) {
		viewType = 56;
		
		EmailListProvider emailListProvider = (EmailListProvider)this.getDataProvider();
		holder.title.setText(emailListProvider.getItemName(i));
		setIcon(getFileLister().getResources().getDrawable(R.drawable.img_qk_contacts_icon), holder.thumbnail, i);
	}
}
