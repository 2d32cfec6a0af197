/*
 * Handles toolbar items for the DNS history list. It toggles select-all and cancels the selection.
 * It also deletes the selected records from HistoryDatabase before removing them from the provider
 * and refreshing the pages.
 */
package obbetra.fehd.toolbar;

import java.util.Set;

import obbetra.fehd.R;
import obbetra.fehd.dataprovider.dns.DnsHistoryProvider;
import obbetra.fehd.dataprovider.dns.HistoryDatabase;
import obbetra.fehd.dataprovider.dns.HistoryItem;

public class DnsHistoryToolbarAction extends ToolbarActionBase {

	private DnsHistoryProvider historyProvider;

	public DnsHistoryToolbarAction(DnsHistoryProvider provider) {
		super(provider);
		this.historyProvider = provider;
	}

	@Override
	public int getPartialSelectedMenu() {
		return R.menu.toolbar_dns_history;
	}

	@Override
	public int getAllSelectedMenu() {
		return R.menu.toolbar_dns_history;
	}

	@Override
	public void onToolbarItemClick(int menuId) {
		Set<Integer> set = historyProvider.getSelectedPositions();
		switch (menuId) {
		case R.id.toolbar_dns_history_selectall:
			// Toggle: a full selection is cleared by reload, and anything less becomes a full
			// selection.
			if (set.size() == historyProvider.getSelectableCount()) {
				historyProvider.reload();
			} else {
				historyProvider.selectAll();
			}
			historyProvider.getLister().refreshPages();
			break;
		case R.id.toolbar_dns_history_cancel:
			historyProvider.reload();
			historyProvider.getLister().refreshPages();
			break;

		case R.id.toolbar_dns_history_delete:
			Set<Object> selectedItems = historyProvider.getSelectedItems();
			// A null or empty selection does nothing, not even a reload.
			if (selectedItems != null && selectedItems.size() > 0) {
				// When everything selectable is chosen, the table is wiped in one call instead of
				// item by item.
				if (set.size() == historyProvider.getSelectableCount()) {
					HistoryDatabase.getInstance().deleteAll();
				} else {
					for (HistoryItem item : (Set<HistoryItem>) (Set) selectedItems) {
						// Items of view type 1 are deleted by device name, removing all of that
						// device's records; any other item deletes one record by id.
						if (item.getViewType() == 1) {
							HistoryDatabase.getInstance().deleteByDevice(
									item.getDeviceName());
						} else {
							HistoryDatabase.getInstance().deleteById(
									item.getRecordId());
						}

					}

				}
				// The database is closed only after all deletes, and then the in-memory list is
				// updated to match.
				HistoryDatabase.getInstance().close();
				historyProvider.removeItems(selectedItems);
				historyProvider.reload();
				historyProvider.getLister().refreshPages();
			}
			break;
		}

	}
}
