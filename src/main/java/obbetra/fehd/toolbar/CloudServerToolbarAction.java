/*
 * Handles the toolbar buttons on a page of cloud and network accounts. Each button records a usage
 * statistic and then does one of these: opens a delete confirmation whose OK button is handled by
 * ConfirmDeleteClickListener, toggles or drops the selection, clears a stored login, or opens the
 * chosen account. Selected list positions are turned into indexes into a filtered account list by
 * subtracting a count of entries shown ahead of those accounts. Paths that change accounts or
 * selection end with reload and refreshPages so the pager redraws.
 */
package obbetra.fehd.toolbar;

import com.sybedor.openapi.model.TokenPair;

import java.util.ArrayList;
import java.util.List;

import org.holoeverywhere.app.AlertDialog;

import obbetra.fehd.FeApp;
import obbetra.fehd.FileLister;
import obbetra.fehd.R;
import obbetra.fehd.dataprovider.cloud.skydrive.SkyDriveAuth;
import obbetra.fehd.dataprovider.cloudaccount.AccountStore;
import obbetra.fehd.dataprovider.cloudaccount.CloudAccount;
import obbetra.fehd.dataprovider.cloudaccount.NetworkListProvider;
import obbetra.fehd.statistics.StatisticsManager;
import obbetra.fehd.helper.AppUtils;

public class CloudServerToolbarAction extends ToolbarActionBase {
	/**
	 * Holds the same object as the inherited provider field, kept with its NetworkListProvider
	 * type so account and network calls need no cast.
	 */
	private NetworkListProvider provider;

	public CloudServerToolbarAction(NetworkListProvider provider) {
		super(provider);
		this.provider = provider;
	}

	@Override
	public int getPartialSelectedMenu() {
		// On the create-account page no menu is offered; 0 is also the base class default for no
		// menu.
		if ("fe://create_cloud_account".equals(provider.pageData.getCurrentPath()))
			return 0;
		else
			return R.menu.toolbar_server;
	}

	@Override
	public int getAllSelectedMenu() {
		if ("fe://create_cloud_account".equals(provider.pageData.getCurrentPath()))
			return 0;
		else
			return R.menu.toolbar_server;
	}

	@Override
	public void onToolbarItemClick(int id) {
		FileLister lister = provider.getLister();
		// This runs before the branch test for every id, so the handler expects at least one
		// selected position, since firstSelectedId throws on an empty selection.
		int selectedId = firstSelectedId();
		if (id == R.id.toolbar_server_delete) {
			StatisticsManager.recordFunUsage(provider.getProviderType(), 3, 1);
			confirmDelete(provider);
		} else if (id == R.id.toolbar_server_selectall) {
			// Select-all toggles. When every selectable item is already selected the provider is
			// reloaded, as cancel does; otherwise all items are selected.
			if (provider.getSelectedPositions().size() == provider.getSelectableCount()) {
				provider.reload();
			} else {
				provider.selectAll();
			}
			provider.getLister().refreshPages();
		} else if (id == R.id.toolbar_server_cancel) {
			provider.reload();
			provider.getLister().refreshPages();
		} else if (id == R.id.toolbar_server_clear_login) {
			StatisticsManager.recordFunUsage(provider.getProviderType(), 61, 1);
			// Only accounts of type 4 are gathered, in AccountStore order, and the first selected
			// position minus one indexes them; for example, position 3 picks the third such
			// account, at index 2.
			List<CloudAccount> accountsVd = new ArrayList<CloudAccount>();
			for (CloudAccount account : provider.getAccountManager().getAccounts()) {
				if (account.type == 4) {
					accountsVd.add(account);
				}
			}

			CloudAccount account = accountsVd.get(selectedId - 1);
			deleteCloudAccount(account, lister);
			provider.reload();
			provider.getLister().refreshPages();
		} else if (id == R.id.toolbar_server_edit) {
			StatisticsManager.recordFunUsage(provider.getProviderType(), 62, 1);
			// number of list entries shown before the accounts of this type
			int plus = 0;
			List<CloudAccount> accounts = new ArrayList<CloudAccount>();
			AccountStore store = provider.getAccountManager();
			if (provider != null && provider instanceof NetworkListProvider) {
				plus = 0;
				// An account is kept only when its type equals the provider's network type. plus
				// becomes 2 for network type 0 and 1 for types 1, 2, 3, 5 and -1, and stays 0 if
				// nothing matches; for example, type 0 with selected position 4 opens the account
				// at index 2.
				for (CloudAccount ac : store.getAccounts()) {
					if (provider.getNetworkType() == 0 && ac.type == 0) {
						accounts.add(ac);
						plus = 2;
					} else if (provider.getNetworkType() == 1 && ac.type == 1) {
						accounts.add(ac);
						plus = 1;
					} else if (provider.getNetworkType() == 3 && ac.type == 3) {
						accounts.add(ac);
						plus = 1;
					} else if (provider.getNetworkType() == 2 && ac.type == 2) {
						accounts.add(ac);
						plus = 1;
					} else if (provider.getNetworkType() == 5 && ac.type == 5) {
						accounts.add(ac);
						plus = 1;
					} else if (provider.getNetworkType() == -1 && ac.type == -1) {
						accounts.add(ac);
						plus = 1;
					}

				}
			}
			provider.openFromList(selectedId - plus, accounts);
			provider.reload();
			provider.getLister().refreshPages();
		}

	}

	/**
	 * Clears the saved credential for the account's service, chosen by comparing the account name
	 * with localized service names. A name matching none of them falls back to setAuthToken keyed
	 * by name then accountId, so name A with id 2 gives key A2.
	 */
	private void deleteCloudAccount(final CloudAccount account, FileLister lister) {
		if (account.name.equals(lister.getString(R.string.vdisk))) {
			FeApp.getSettings().saveVdiskAccount(account.accountId, null, null, null);
		} else if (account.name.equals(lister.getString(R.string.kdrive))) {
			FeApp.getSettings().saveOrClearKdriveToken(account.accountId, (TokenPair) null);
		} else if (account.name.equals(lister.getString(R.string.skydrive))) {
			SkyDriveAuth.logout(account.accountId);
		} else if (account.name.equals(lister.getString(R.string.gdrive))) {
			FeApp.getSettings().saveGDriveToken(account.accountId, null, null);
		} else if (account.name.equals(lister.getString(R.string.boxnet))) {
			FeApp.getSettings().saveBoxToken(account.accountId, null, null);
		} else if (account.name.equals(lister.getString(R.string.sugarsync))) {
			FeApp.getSettings().saveSugarSyncRefToken(account.accountId, null);
		} else if (account.name.equals(lister.getString(R.string.yandex_disk))) {
			FeApp.getSettings().saveYandexToken(account.accountId, (String) null);
		} else {
			FeApp.getSettings().setAuthToken(account.name + account.accountId, null);
		}

		// The account is removed before save so the persisted store no longer holds it; the page
		// refresh and success message follow.
		AccountStore.getInstance(FileLister.getInstance()).removeAccount(account.accountId, account.name);
		AccountStore.getInstance(FileLister.getInstance()).save();
		FileLister.getInstance().refreshPages();
		AppUtils.showMessage(lister, R.string.cleansuccess);
	}

	/**
	 * Cancel has a null listener, so it only closes the dialog; OK runs ConfirmDeleteClickListener
	 * with this provider.
	 */
	private void confirmDelete(NetworkListProvider provider) {
		AlertDialog.Builder builder = new AlertDialog.Builder(provider.getLister());
		builder.setTitle(R.string.warning).setMessage(R.string.delete_confirm)
				.setNegativeButton(R.string.cancel, null)
				.setPositiveButton(R.string.Okay, new ConfirmDeleteClickListener(this, provider)).show();
	}
}
