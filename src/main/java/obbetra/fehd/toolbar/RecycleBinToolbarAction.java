/*
 * Handles the recycle-bin toolbar. Delete and restore each record a usage statistic and open a
 * confirmation dialog. OK on delete runs ConfirmRecycleDeleteClickListener, and OK on restore runs
 * RestoreClickListener, which calls restoreRecycled. Select-all toggles between selectAll and
 * reload, cancel reloads, and both refresh pages.
 */
package obbetra.fehd.toolbar;

import org.holoeverywhere.app.AlertDialog;

import obbetra.fehd.R;
import obbetra.fehd.dataprovider.recyclebin.RecycleBinManager;
import obbetra.fehd.dataprovider.recyclebin.RecycleBinProvider;
import obbetra.fehd.statistics.StatisticsManager;

public class RecycleBinToolbarAction extends ToolbarActionBase {
	private RecycleBinProvider recycleItem;

	public RecycleBinToolbarAction(RecycleBinProvider recycleItem) {
		super(recycleItem);
		this.recycleItem = recycleItem;
	}

	@Override
	public int getPartialSelectedMenu() {
		return R.menu.toolbar_recycle_bin;
	}

	@Override
	public int getAllSelectedMenu() {
		return R.menu.toolbar_recycle_bin;
	}

	@Override
	public void onToolbarItemClick(int id) {
		switch (id) {
		case R.id.toolbar_recycle_bin_delete:
			StatisticsManager.recordFunUsage(recycleItem.getProviderType(), 71, 1);
			confirmDelete(recycleItem);
			break;
		case R.id.toolbar_recycle_bin_restore:
			StatisticsManager.recordFunUsage(recycleItem.getProviderType(), 72, 1);
			confirmRestore(recycleItem);
			break;
		case R.id.toolbar_recycle_bin_selectall:
			if (recycleItem.getSelectedPositions().size() == recycleItem.getSelectableCount()) {
				recycleItem.reload();
			} else {
				recycleItem.selectAll();
			}
			recycleItem.getLister().refreshPages();
			break;
		case R.id.toolbar_recycle_bin_cancel:
			recycleItem.reload();
			recycleItem.getLister().refreshPages();
			break;
		}
	}

	/**
	 * Cancel has a null listener, so it only closes the dialog; OK hands this provider to
	 * ConfirmRecycleDeleteClickListener.
	 */
	private void confirmDelete(RecycleBinProvider provider) {
		AlertDialog.Builder builder = new AlertDialog.Builder(provider.getLister());
		builder.setTitle(R.string.delete).setMessage(R.string.delete_confirm)
				.setNegativeButton(R.string.cancel, null)
				.setPositiveButton(R.string.Okay, new ConfirmRecycleDeleteClickListener(this, provider));
		AlertDialog dialog = builder.create();
		dialog.show();
	}

	private void confirmRestore(RecycleBinProvider provider) {
		AlertDialog.Builder builder = new AlertDialog.Builder(provider.getLister());
		builder.setTitle(R.string.restore).setMessage(R.string.restore_confirm)
				.setNegativeButton(R.string.cancel, null)
				.setPositiveButton(R.string.Okay, new RestoreClickListener(this));
		AlertDialog dialog = builder.create();
		dialog.show();
	}

  /**
   * Called from RestoreClickListener on OK; passes the whole provider to
   * RecycleBinManager.restoreItems and does nothing else itself.
   */
  final void restoreRecycled() {
    RecycleBinManager.restoreItems(recycleItem);
  }
}
