/*
 * Handles OK and cancel on an email-picking page. OK joins the selected addresses into one string,
 * stores it in EmailClipboard and pops the page; cancel reloads and pops without storing anything.
 * When the provider isn't a SelectableProvider, OK shows only a failure message.
 */
package obbetra.fehd.toolbar;

import java.util.Set;

import obbetra.fehd.R;
import obbetra.fehd.dataprovider.adapter.SelectableProvider;
import obbetra.fehd.dataprovider.quicksend.EmailClipboard;
import obbetra.fehd.dataprovider.email.EmailInfo;
import obbetra.fehd.dataprovider.email.EmailListProvider;
import obbetra.fehd.statistics.StatisticsManager;
import obbetra.fehd.helper.AppUtils;

public class QuickSendEmailToolbarAction extends ToolbarActionBase {
	private EmailListProvider emailItem;
	public QuickSendEmailToolbarAction(EmailListProvider emailItem) {
		super(emailItem);
		this.emailItem = emailItem;
	}
	
	@Override
	public int getPartialSelectedMenu() {
		return R.menu.toolbar_qksend_email;
	}

	@Override
	public int getAllSelectedMenu() {
		return R.menu.toolbar_qksend_email;
	}

	@Override
	public void onToolbarItemClick(int id) {
		
		if (id == R.id.toolbar_qksend_email_ok) {
			StatisticsManager.recordFunUsage(emailItem.getProviderType(), 41, 1);
			if (!(emailItem instanceof SelectableProvider)) {
				AppUtils.showMessage(R.string.operate_failed);
			} else {
				Set<Object> selection = emailItem.getSelectedItems();
				StringBuilder emails = null;
				if(selection.size() > 0)
				{
					emails = new StringBuilder();
					// Each selected item must be an EmailInfo. A semicolon follows every address,
					// so addresses a and b give a;b;, and an empty selection stores an empty
					// string instead.
					for (Object object : selection) {
						EmailInfo emailInfo = (EmailInfo)object;
						emails.append(emailInfo.getEmail() + ";");
					}
				}
				if (emails != null)
				{
					EmailClipboard.saveEmails(emails.toString());
				}
				else
				{
					EmailClipboard.saveEmails("");
				}
				// Reload listing
				emailItem.reload();
				// The pop comes first, so refreshPage then acts on the tab after this page is
				// gone.
				emailItem.pageData.getPagerTab().popPage();
				if(emailItem.pageData.getPagerTab() != null)
					emailItem.pageData.getPagerTab().refreshPage();
			}
		} else if (id == R.id.toolbar_qksend_email_cancel)
		{
			emailItem.reload();
			emailItem.pageData.getPagerTab().popPage();
		}

	}
}
