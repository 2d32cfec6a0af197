/*
 * Binds rows of the download list to grid and list holders, reading tasks from the
 * DownloadProvider it is attached to. Each bind maps an adapter position onto that provider's
 * layout: two header rows with fixed icons, running tasks after the first header and finished
 * tasks after the second. The list binding also builds a status line from the task's state, sizes
 * and dates. refreshDownloadList lets other code ask the UI to redraw while the download provider
 * is showing.
 */
package obbetra.fehd.dataprovider.download;

import android.content.res.Resources;
import android.view.View;
import android.widget.ImageView;

import com.valvolio.downloader.DownloadTask;

import obbetra.fehd.FileLister;
import obbetra.fehd.R;
import obbetra.fehd.dataprovider.adapter.AbsIconLoader;
import obbetra.fehd.dataprovider.adapter.GridHolder;
import obbetra.fehd.dataprovider.adapter.ListHolder;
import obbetra.fehd.helper.AppUtils;
import obbetra.fehd.helper.FileUtils;

public class DownloadAdapter extends AbsIconLoader {
	/**
	 * Re-read from getDataProvider at the start of every bind, so it follows whichever provider is
	 * currently attached.
	 */
	private DownloadProvider downloadProvider;
	@Override
	public boolean isEditable() {
		return false;
	}

	@Override
	public String getTabTitle() {
		return getFileLister().getString(R.string.fe_downloader);
	}

	@Override
	public String getTitle() {
		return getFileLister().getString(R.string.fe_downloader);
	}

	@Override
	public int getViewType() {
		// Same value that DownloadProvider.getProviderType returns.
		return 77;
	}

	@Override
	public void bindGridItem(GridHolder holder, int p1) {
		downloadProvider = (DownloadProvider) getDataProvider();
		DownloadTask task = null;
		Resources resource = getFileLister().getResources();
		if (downloadProvider != null) {
			// Example with two running tasks: positions 0 and 3 are headers, 1 and 2 are running
			// tasks 0 and 1, and position 4 is finished task 0.
			if(p1 == 0){
				holder.thumbnail.setImageDrawable(resource.getDrawable(R.drawable.img_loading_icon));
				// Header rows hide the check box; the provider also leaves them out of
				// getSelectableCount.
				holder.checkBox.setVisibility(View.GONE);
				holder.title.setText(downloadProvider.getItemName(p1));
			}else if(p1 == downloadProvider.getRunningTasks().size()+1){
				holder.thumbnail.setImageDrawable(resource.getDrawable(R.drawable.img_download_ok_icon));
				holder.checkBox.setVisibility(View.GONE);
				holder.title.setText(downloadProvider.getItemName(p1));
			}else{
				holder.title.setVisibility(View.VISIBLE);
				if (p1 <= downloadProvider.getRunningTasks().size()){
					task = downloadProvider.getRunningTasks().get(p1 - 1);
				}else if(p1 >= downloadProvider.getRunningTasks().size()+2){
					task = downloadProvider.getPendingTasks().get(p1-downloadProvider.getRunningTasks().size()-2);
				}
				if (task!=null) {
					holder.title.setText(downloadProvider.getItemName(p1));
				}
				bindIcon(holder.thumbnail, p1);
			}
		}
	}

	@Override
	public void bindListItem(ListHolder holder, int p1) {
		downloadProvider = (DownloadProvider) getDataProvider();
		DownloadTask task = null;
		if (downloadProvider != null) {
			// favBox may be absent from the list layout, so it is hidden only when present.
			if(holder.favBox != null){
				holder.favBox.setVisibility(View.GONE);
			}
			if(p1 == 0){
				holder.iconView.setImageDrawable(getFileLister().getResources().getDrawable(R.drawable.img_loading_icon));
				holder.selectBox.setVisibility(View.GONE);
				holder.nameText.setText(downloadProvider.getItemName(p1));
			}else if(p1 == downloadProvider.getRunningTasks().size()+1){
				holder.iconView.setImageDrawable(getFileLister().getResources().getDrawable(R.drawable.img_download_ok_icon));
				holder.selectBox.setVisibility(View.GONE);
				holder.nameText.setText(downloadProvider.getItemName(p1));
			}else{
				// sizeText carries the status line for task rows; a state not matched below leaves
				// whatever text the holder already had.
				holder.sizeText.setVisibility(View.VISIBLE);
				if (p1 <= downloadProvider.getRunningTasks().size()){
					task = downloadProvider.getRunningTasks().get(p1 - 1);
				}else if(p1 >= downloadProvider.getRunningTasks().size()+2){
					task = downloadProvider.getPendingTasks().get(p1-downloadProvider.getRunningTasks().size()-2);
				}
				if (task!=null) {
					holder.nameText.setText(downloadProvider.getItemName(p1));
					// Running, stopped and waiting states show finished / total size; failed and
					// network-error states show a fixed tip; state 5 shows a tip with the
					// downloaded date.
					switch(task.getState()){
						case 0:
							holder.sizeText.setText(FileLister.getInstance().getString(R.string.download_statu_running)
										+ "... " + AppUtils.formatSize(task.getFinishSize()) + " / " + AppUtils.formatSize(task.getTotalSize()));
							break;
						case 1:
							holder.sizeText.setText(FileLister.getInstance().getString(R.string.download_statu_stop)
										+ "     " + AppUtils.formatSize(task.getFinishSize()) + " / " + AppUtils.formatSize(task.getTotalSize()));
							break;
						case 2:
							// finished.
							if(FileUtils.isApk(task.getFileName())){
								if(downloadProvider.getInstallStatus(task.getSavePath()) == null){
									holder.sizeText.setText(AppUtils.formatSize(task.getTotalSize()) +  " | " + AppUtils.formatDate(task.getDownloadedTime()));
								}else{
									holder.sizeText.setText(downloadProvider.getInstallStatus(task.getSavePath()) +  " | " + AppUtils.formatSize(task.getTotalSize()));
								}
							}else{
								holder.sizeText.setText(AppUtils.formatSize(task.getTotalSize()) +  " | " + AppUtils.formatDate(task.getDownloadedTime()));
							}
							// Checked last so that a missing saved file overrides any text set
							// above for a finished task.
							if(!com.valvolio.file.FileUtils.getFile(task.getSavePath()).exists()){
								holder.sizeText.setText(FileLister.getInstance().getString(R.string.download_statu_finished) +  " | " 
										+ FileLister.getInstance().getString(R.string.download_file_notexists_tip));
							}
							break;
						case 4:
							holder.sizeText.setText(R.string.download_failed_tip);
							break;
						case 5:
							holder.sizeText.setText(FileLister.getInstance().getString(R.string.download_off_over_tip) + " | " 
										+ AppUtils.formatDate(task.getDownloadedTime()));
							break;
						case 7:
							holder.sizeText.setText(R.string.download_net_exception_tip);
							break;
						case 3:
							holder.sizeText.setText(FileLister.getInstance().getString(R.string.download_statu_waiting)
									+ "     " + AppUtils.formatSize(task.getFinishSize()) + " / " + AppUtils.formatSize(task.getTotalSize()));
							break;
						default:
							break;
					}
				}
				bindIcon(holder.iconView, p1);
			}
		}
	}
	
	/**
	 * Static so code outside the adapter can request a refresh; it does nothing while the activity
	 * is absent or finishing, and posts RefreshTask through runOnUiThread only when the current
	 * provider is a DownloadProvider.
	 */
	public static void refreshDownloadList() {
		// Holding the shared AppUtils lock keeps the finishing check and the post together
		// relative to other code locking on it; any exception while posting is swallowed.
		synchronized (AppUtils.getLock()) {
			if (FileLister.getInstance() == null ||  FileLister.getInstance().isFinishing()) {
				return;
			}
			try {
				if (FileLister.getInstance().getCurrentProvider() instanceof DownloadProvider) {
					FileLister.getInstance().runOnUiThread(new RefreshTask());
				}
			} catch (Exception e) {
			}
		}
	}
	
	/**
	 * Delegates to AbsIconLoader.setFileIcon, which is keyed by position rather than by task.
	 */
	private void bindIcon(ImageView iconView, int p1) {
		setFileIcon(p1, iconView);
	}

}
