/*
 * Moves the recycle bin's selected items back to their original paths, asking before it overwrites
 * an existing file. Each restored item has its database record removed, its stats updated and a
 * media scan run. After the loop, a refresher is posted to the UI thread to reload the bin.
 */
package obbetra.fehd.download;

import java.io.File;
import java.util.Set;

import org.holoeverywhere.app.Activity;

import com.valvolio.file.FileUtils;
import obbetra.fehd.FileLister;
import obbetra.fehd.R;
import obbetra.fehd.dataprovider.recyclebin.RecycleBinItem;
import obbetra.fehd.dataprovider.recyclebin.RecycleBinManager;
import obbetra.fehd.dataprovider.recyclebin.RecycleBinProvider;
import obbetra.fehd.helper.AppUtils;

public class RecycleRestoreTask extends OverwritePromptTask {

	
	RecycleBinProvider recycleBin;
	
	public RecycleRestoreTask(Activity context,RecycleBinProvider recycleBin) {
		super(context);
		this.recycleBin = recycleBin;
	}
	
	/**
	 * Every path through the loop advances progress exactly once, so the maximum matches the
	 * selection size. Null items and items whose bin file is gone are skipped. Cancellation
	 * returns false at once.
	 */
	protected Boolean restoreFiles(Void... params) {
		Set<Object> selectedItems = recycleBin.getSelectedItems(); 
		setMax(selectedItems.size());
		
		RecycleBinItem rbItem;
		for (Object item : selectedItems) {
			if (isCancelled())
				return false;

			rbItem = (RecycleBinItem) item;
			if (rbItem == null) {
				setIncrement(1);
				continue;
			}
			
			File rbFile = FileUtils.toFile(rbItem.getRecycleBinPath());
			if (!rbFile.exists()){
				setIncrement(1);
				continue;
			}
			File targetFile = FileUtils.toFile(rbItem.getFilePath());
			setMessage(targetFile.getName());

			if (targetFile.exists()) {
				// When apply-to-all is already set, no dialog is shown and isSkip() decides alone.
				if (!isApplyToAll())
					showOverwriteDialog(targetFile.getName());

				if (isSkip()) {
					setIncrement(1);
					continue;
				}
			}
			// If the rename fails, the database record and stats are left unchanged and the item
			// stays in the bin.
			if (rbFile.renameTo(targetFile)) {
				RecycleBinManager.getDatabase().deleteItem(rbItem);
				RecycleBinManager.updateStats("remove",rbItem.getFilePath());
				AppUtils.scanMedia(FileLister.getInstance(), targetFile);
			}
			setIncrement(1);
		}
		return true;
	}

	@Override
	protected Boolean doInBackground(Void... params) {
		return restoreFiles(params);
	}

	@Override
	protected void onPostExecute(Boolean result) {
		showRestoreResult(result);
	}

	/**
	 * The success toast appears only for true, but the refresh is posted whatever the result.
	 */
	protected void showRestoreResult(Boolean result) {
		super.onPostExecute(result);
		if (result) {
			AppUtils.showToast(R.string.recycleBin_restore_success);
		} 
		FileLister.getInstance().runOnUiThread(new RecycleRestoreRefresher(this));		
	}
}
