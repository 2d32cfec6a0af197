package obbetra.fehd.toolbar;

import java.util.Set;

import obbetra.fehd.R;
import obbetra.fehd.dataprovider.adapter.SelectableProvider;
import obbetra.fehd.dataprovider.quicksend.EmailClipboard;
import obbetra.fehd.dataprovider.quicksend2.QuickSendProvider;
import obbetra.fehd.dialog.DownloadDialog;
import obbetra.fehd.statistics.StatisticsManager;
import obbetra.fehd.helper.AppUtils;
import obbetra.fehd.helper.FileUtils;
import obbetra.fehd.helper.NetworkUtil;

public class QuickSendToolbarAction extends ToolbarActionBase {
	/**
	 * Hides the inherited provider field with the quicksend2 type; both hold the same object, so
	 * getSelectedItems needs no cast here.
	 */
	private QuickSendProvider provider;
	public QuickSendToolbarAction(QuickSendProvider provider) {
		super(provider);
		this.provider = provider;
	}

    @Override
	public int getPartialSelectedMenu() {
		return R.menu.toolbar_qksend;
	}

	@Override
	public int getAllSelectedMenu() {
		return R.menu.toolbar_qksend;
	}

	@Override
	public void onToolbarItemClick(int id) {
		// count holds the provider type, passed only to recordFunUsage as its first argument.
		final int count = provider.getProviderType();

		if (id == R.id.toolbar_qksend_delete) {
			StatisticsManager.recordFunUsage(count, 3, 1);
			if(!NetworkUtil.isNetworkConnected(provider.getLister()))
			   NetworkUtil.checkNetworkOrPrompt(provider.getLister(), provider.getLister().getString(R.string.network_no_connection), null, null);
			else
				FileUtils.deleteSelection(provider);
		} 
		else if (id == R.id.toolbar_qksend_download) {
			StatisticsManager.recordFunUsage(count, 42, 1);
			if(!NetworkUtil.isNetworkConnected(provider.getLister()))
				   NetworkUtil.checkNetworkOrPrompt(provider.getLister(), provider.getLister().getString(R.string.network_no_connection), null, null);		
			else
			{
				// Offline use is handled above. A provider that isn't selectable, or an empty
				// selection, ends in the failure message, and no dialog is opened.
				if (!(provider instanceof SelectableProvider)) {
					AppUtils.showMessage(R.string.operate_failed);
				} else {
					Set<Object> selection = provider.getSelectedItems();
					// Nothing to download
					if (selection.size() == 0)
					{
						AppUtils.showMessage(R.string.operate_failed);
					}
					// Start progress dialog
					else
					{
						new DownloadDialog(provider, provider.getLister(), selection);
					}
				}
			}
		}
		else if (id == R.id.toolbar_qksend_send) {
			StatisticsManager.recordFunUsage(count, 43, 1);
			if(!NetworkUtil.isNetworkConnected(provider.getLister()))
				   NetworkUtil.checkNetworkOrPrompt(provider.getLister(), provider.getLister().getString(R.string.network_no_connection), null, null);		
			else
			{
				if (!(provider instanceof SelectableProvider)) {
					AppUtils.showMessage(R.string.operate_failed);
				} else {
					Set<Object> selection = provider.getSelectedItems();
					// Nothing to send
					if (selection.size() == 0) {
						AppUtils.showMessage(R.string.operate_failed);
					} 
					// Start send action
					else {
						provider.reload();
						// The EmailClipboard page gets mode 1 here, where the received-list
						// toolbar passes 2.
						provider.pageData.getPagerTab().pushPage(new EmailClipboard(selection, 1));
					}
				}
			}
		}
		else if (id == R.id.toolbar_qksend_selectall) {
			if (provider.getSelectedPositions().size() == provider.getSelectableCount()) {
				provider.reload();
			} else {
				provider.selectAll();
			}
			provider.getLister().refreshPages();
		} else if (id == R.id.toolbar_qksend_cancel) {
			provider.reload();
			provider.getLister().refreshPages();
		}

	}
}
