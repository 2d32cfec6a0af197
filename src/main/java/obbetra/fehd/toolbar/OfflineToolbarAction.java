/*
 * Handles the toolbar for a list of offline download tasks. Delete asks for confirmation; OK
 * starts a background thread that shows progressDialog, calls deleteDownloads to post the selected
 * task ids to the server, and then dismisses the dialog. Restore opens FileDialog as a folder
 * picker. The package-private progressDialog and offlineItem fields are shared with the show and
 * dismiss runnables, which set, close and use them on the UI thread.
 */
package obbetra.fehd.toolbar;

import android.content.Intent;
import android.os.Environment;

import com.valvolio.downloader.OfflineData;

import org.holoeverywhere.app.AlertDialog;
import org.holoeverywhere.app.ProgressDialog;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import obbetra.fehd.FeApp;
import obbetra.fehd.FileLister;
import obbetra.fehd.R;
import obbetra.fehd.dataprovider.offline.OfflineListProvider;
import obbetra.fehd.dataprovider.offline.OfflineParams;
import obbetra.fehd.dialog.FileDialog;
import obbetra.fehd.statistics.StatisticsManager;
import obbetra.fehd.helper.NetworkUtil;
import obbetra.fehd.helper.ServerUrls;

public class OfflineToolbarAction extends ToolbarActionBase {
	ProgressDialog progressDialog = null;
	OfflineListProvider offlineItem;
	public OfflineToolbarAction(OfflineListProvider offlineItem) {
		super(offlineItem);
		this.offlineItem = offlineItem;
	}

	@Override
	public int getPartialSelectedMenu() {
		return R.menu.toolbar_file_offline;
	}

	@Override
	public int getAllSelectedMenu() {
		return R.menu.toolbar_file_offline;
	}

	@Override
	public void onToolbarItemClick(int id) {
		// Select-all and cancel update the page through pageData.onActivated rather than
		// refreshPages.
		switch (id) {
		case R.id.toolbar_offline_delete:
			StatisticsManager.recordFunUsage(offlineItem.getProviderType(), 69, 1);
			confirmDelete();
			break;

		case R.id.toolbar_offline_restore:
			StatisticsManager.recordFunUsage(offlineItem.getProviderType(), 70, 1);
			chooseRestoreDir();
			break;

		case R.id.toolbar_offline_selectall:
			if (offlineItem.getSelectedPositions().size() == offlineItem.getSelectableCount()) {
				offlineItem.reload();
			} else {
				offlineItem.selectAll();
			}
			offlineItem.pageData.onActivated();
			break;
		case R.id.toolbar_offline_cancel:
			offlineItem.reload();
			offlineItem.pageData.onActivated();
			break;
		}
	}

	private void chooseRestoreDir() {
		// The extras ask FileDialog for a folder rather than a file to open, starting at the
		// external storage root. startActivity is used, so no result comes back to this class.
		Intent intent = new Intent(offlineItem.activity, FileDialog.class);
		intent.putExtra("CAN_SELECT_DIR", true); // 这里可以控制是否可以选择文件夹
		intent.putExtra("IS_FILE_OPEN", false);
		intent.putExtra("START_PATH", Environment.getExternalStorageDirectory().getPath());
		intent.putExtra("selectFilePathMode", "selectCloudRestoreDir");
		offlineItem.activity.startActivity(intent);
	}

	private void confirmDelete() {
		final FileLister lister = offlineItem.getLister();
		AlertDialog.Builder builder = new AlertDialog.Builder(lister);
		builder.setTitle(R.string.delete);
		builder.setMessage(R.string.delete_confirm);
		builder.setNegativeButton(R.string.cancel, null);
		builder.setPositiveButton(R.string.confirm, new OfflineDeleteClickListener(this, lister));
		AlertDialog dialog = builder.create();
		dialog.show();
	}

	/**
	 * Called on the background thread from OfflineDeleteRunnable, so both result messages are
	 * posted with runOnUiThread. A JSONException from put goes to that caller, which still
	 * dismisses the dialog.
	 */
	final void deleteDownloads() throws JSONException {
		String accountUrl = ServerUrls.getAccountsUrl() + "/gcloud/download/delete";
		JSONObject postParams = new JSONObject();
		// The body holds the app token and an array of selected task ids, under keys taken from
		// OfflineParams.
		postParams.put(OfflineParams.Token.toString(), FeApp.getSettings().getFeToken());
		JSONArray taskIds = new JSONArray();
		// Positions whose getItem is null are skipped, so an all-null selection still posts
		// an empty id array.
		for (Integer iItem : offlineItem.getSelectedPositions()) {
			OfflineData offData = offlineItem.getItem(iItem);
			if (offData != null)
				taskIds.put(offData.getId());
		}
		postParams.put(OfflineParams.Ids.toString(), taskIds);
		// optInt yields 0 when the status field is missing or not numeric, so that case shows the
		// failure message; only exactly 200 counts as success.
		int status = NetworkUtil.postJsonWithHeaders(accountUrl, null, postParams, true).optInt(
				OfflineParams.Status.toString());
		FileLister lister = FileLister.getInstance();
		if (status == 200) {
			lister.runOnUiThread(new ShowOperateOkRunnable(this, lister));
		} else {
			lister.runOnUiThread(new ShowOperateFailedRunnable(this, lister));
		}
	}
}
