/*
 * Supplies the Quick Send recipient list. load fetches recipients from QuickSendApi into emails,
 * and the getters turn each EmailInfo into a display name or send time for EmailListItemAdapter. A
 * click copies the chosen address into EmailClipboard, then dismisses and refreshes the app
 * controller. A QuickSendEmailToolbarAction is installed as the action host at construction.
 */
package obbetra.fehd.dataprovider.email;

import android.view.View;
import android.widget.AdapterView;

import com.valvolio.quicksend.QuickSendApi;

import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

import obbetra.fehd.AppController;
import obbetra.fehd.BrowserCallback;
import obbetra.fehd.dataprovider.ListItemSpec;
import obbetra.fehd.dataprovider.adapter.BaseFileAdapter;
import obbetra.fehd.dataprovider.adapter.BaseListProvider;
import obbetra.fehd.dataprovider.adapter.SelectableProvider;
import obbetra.fehd.dataprovider.quicksend.EmailClipboard;
import obbetra.fehd.pagertab.pagedata.loading.FileListFragment;
import obbetra.fehd.toolbar.QuickSendEmailToolbarAction;

public class EmailListProvider extends BaseListProvider implements SelectableProvider {
	/**
	 * Replaced as a whole by each load, and null after a failed load; every accessor treats null
	 * like an empty list.
	 */
	private List<EmailInfo> emails = new LinkedList<EmailInfo>();
	
	public EmailListProvider(FileListFragment<?> ui, ListItemSpec adapter) {
		super(ui, (BaseFileAdapter) adapter);
		
		initActionHost();
	}
	
	private void initActionHost() {
		setActionHost(new QuickSendEmailToolbarAction(this));
	}
	
	
	@Override
	public int load(String path, BrowserCallback actionCallback) {
		
		emails = QuickSendApi.listRecipients(getLister());
		
		// A null result from QuickSendApi makes load return -1; otherwise load returns the number
		// of recipients.
		if (emails == null) {
			return -1;
		}
		
		return emails.size();
	}

	@Override
	public boolean isRoot() {
		// Triggers the controller's back handling and then reports that this list is not a root.
		AppController.getInstance().onBackPressed();
		return false;
	}

	@Override
	public boolean isLoading() {
		return true;
	}

	@Override
	public int getProviderType() {
		return 56;
	}

	@Override
	public List<String> getItemNames() {

		if (emails != null && emails.size() > 0) {
			List<String> names = new LinkedList<String>();
			for (int i = 0; i < emails.size(); i++) {
				names.add(emails.get(i).getEmail());
			}
			return names;
		}

		return null;
	}
	
	@Override
	public String getItemName(int position) {
		// Positions must lie in range, because only a null or empty list is guarded. A non-empty
		// nickname "Ann" with address "x@y" gives "Ann(x@y)"; otherwise only the address is shown.
		if (emails != null && emails.size() > 0) {
			return emails.get(position).getNickName() != null && !"".equals(emails.get(position).getNickName()) ? 
					emails.get(position).getNickName()+"(" + emails.get(position).getEmail()+ ")" : emails.get(position).getEmail();
		}
		return null;
	}
	
	public long getLastSendTime(int position) {
		if (emails != null && emails.size() > 0) {
			// Values at or below 0 come back as 0, which the item adapter reads as no send time.
			return emails.get(position).getLastSendTime() > 0 ? emails.get(position).getLastSendTime() : 0;
		}
		return 0;
	}

	
	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view,
			int position, long id) {
		
		// Returns false, so the long click is not consumed.
		return false;
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		if (emails != null && emails.size() > 0) {
			String email = emails.get(position).getEmail();
			
			// A trailing semicolon follows the address in the clipboard text; a null address
			// clears the recipients instead.
			if (email == null) {
				EmailClipboard.setRecipients("");
			} else {
				EmailClipboard.setRecipients(email + ";");
			}
			
			AppController.getInstance().dismiss();
			if (AppController.getInstance() != null) {
				AppController.getInstance().refresh();
			}
			
		}
	}
	
	
	@Override
	public Object getItem(int index) {
	    if (emails != null && emails.size() > 0) {
	        return emails.get(index);
	    }

	    return null;
	}
	
	@Override
	public Set<Object> getSelectedItems() {
		// Returns null rather than an empty set when there are no emails; each selected position
		// is resolved through getItem.
		if (emails != null && emails.size() > 0) {
			Set<Object> items = new HashSet<Object>();

			for (Integer index : getSelectedPositions()) {

				items.add(getItem((int) index));
			}

			return items;
		}

		return null;
	}
	
}
