/*
 * Runs the toolbar for the download list: menu item ids reaching onToolbarItemClick go to handlers
 * that map selected list positions back to download tasks. Positions follow a fixed layout, with 0
 * a header, 1..R the running tasks, R+1 a second header and R+2 onward the pending list, so each
 * handler skips or offsets by those headers. Deleting takes two steps: showDeleteDialog builds the
 * dialog and keeps its checkbox in a field, and the confirm listener later calls deleteSelected,
 * which reads that checkbox and the selection as it stands then.
 */
package obbetra.fehd.toolbar;

import android.content.Context;
import android.text.ClipboardManager;
import android.view.LayoutInflater;
import android.view.View;

import com.valvolio.downloader.DownloadTask;
import com.valvolio.downloader.DownloaderService;
import com.valvolio.file.FileHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.Map;
import java.util.Set;

import org.holoeverywhere.app.AlertDialog;
import org.holoeverywhere.widget.CheckBox;
import org.holoeverywhere.widget.TextView;

import obbetra.fehd.R;
import obbetra.fehd.dataprovider.download.DownloadProvider;
import obbetra.fehd.dataprovider.local.LocalFileDataProvider;
import obbetra.fehd.pagertab.PageManager;
import obbetra.fehd.statistics.StatisticsManager;
import obbetra.fehd.helper.AppUtils;
import obbetra.fehd.helper.Dialogs;
import obbetra.fehd.helper.FileUtils;

/**
 * 下载文件列表工具栏管理
 *
 */
public class DownloadFileActions extends ToolbarActionBase {

	/**
	 * Same object passed to the base constructor, kept with its DownloadProvider type to reach the
	 * task lists and selection; the dialog listeners in this package read it too.
	 */
	DownloadProvider fileList;
	private View deleteDialogView = null;
	/**
	 * Set by each showDeleteDialog call and read later by deleteSelected to decide whether
	 * finished tasks' files are removed; null until a dialog has been shown.
	 */
	private CheckBox deleteCheckBox = null;
    private TextView srcFileTextView = null;

	public DownloadFileActions(DownloadProvider dp) {
		super(dp);
		fileList = dp;
	}

    /**
     * Both selection states return the same menu, so the toolbar offers one set of items whether
     * some or all rows are selected.
     */
    @Override
    public int getPartialSelectedMenu() {
        return R.menu.toolbar_file_downloader;
    }
    
	@Override
	public int getAllSelectedMenu() {
        return R.menu.toolbar_file_downloader;
	}

	@Override
	public void onToolbarItemClick(int id) {
		Set<Integer> items = fileList.getSelectedPositions();
		switch (id) {
		case R.id.toolbar_filedownloader_selectall:
			// Acts as a toggle: when every selectable row is already selected the tap clears the
			// selection, otherwise it selects all, and the refresh redraws the checked states.
			if(items.size() == fileList.getSelectableCount()){
				fileList.clearSelection();
			}else{
				fileList.selectAll();
			}
			fileList.getLister().refreshPages();
			break;
		case R.id.toolbar_filedownloader_delete:
			// Nothing is deleted here; the dialog's buttons later either clear the selection or
			// call deleteSelected.
			showDeleteDialog(items);
			break;
		case R.id.toolbar_filedownloader_cancel:
			fileList.clearSelection();
			fileList.getLister().refreshPages();
			break;
		case R.id.toolbar_filedownloader_copy_to:
			copyTo(items);
			break;
		case R.id.toolbar_filedownloader_cut_to:
			cutTo(items);
			break;
		case R.id.toolbar_filedownloader_detail:
			showDetails(items);
			break;
		case R.id.toolbar_filedownloader_copyurl:
			copyUrl(items);
			break;
		case R.id.toolbar_filedownloader_open_location:
			openLocation(items);
			break;
		default:
			break;
		}
	}
	
	/**
	 * 根据选中文件弹出对应的文件操作属性对话框
	 * @param items 当前选择的文件的在列表选项
	 */
	private void showDetails(Set<Integer> items) {
		// Only the first selected position that resolves to a task is shown, because each matching
		// branch breaks after building the text; if none resolves, sbMsg stays null and no dialog
		// appears.
		DownloadTask downloadTask = null;
		StringBuilder sbMsg = null;
		String title = null;
		
		for (Integer item : items) {
			// Positions 0 and R+1 are the two header rows, e.g. with 3 running tasks positions 0
			// and 4 are skipped.
			if(item == 0 || item == fileList.getRunningTasks().size() + 1){	//非法下标
				continue;
			}
			
			if(fileList.getRunningTasks().size() != 0 && item <= fileList.getRunningTasks().size()){	//下载中下标,取值时下标索引需要减一,因为有一个头文件提示item
				downloadTask = fileList.getRunningTasks().get(item - 1);
				if(downloadTask == null){	//错误选项
					continue;
				}
				sbMsg = new StringBuilder();
				//获得文件属性
				sbMsg.append(fileList.getLister().getString(R.string.download_file_name) + " : " + downloadTask.getFileName() + "\n");
				sbMsg.append(fileList.getLister().getString(R.string.file_size) + " : " + downloadTask.getTotalSize() +  "\n");
				sbMsg.append(fileList.getLister().getString(R.string.download_file_state) + " : "
						+ getStateText(fileList.getLister(), downloadTask.getState()) +  "\n");
				sbMsg.append(fileList.getLister().getString(R.string.download_file_date) + " : " + AppUtils.formatDate(downloadTask.getDownloadedTime()) +  "\n");
				sbMsg.append(fileList.getLister().getString(R.string.download_file_url) + " : " + downloadTask.getUrl() +  "\n");
				title = downloadTask.getFileName();
				break;
			}else if(fileList.getPendingTasks().size() != 0 && item >= fileList.getRunningTasks().size() + 2){	//下载完成的下标
				// Pending positions start at R+2, so with 3 running tasks position 5 reads pending
				// index 0 and position 6 reads index 1.
				downloadTask = fileList.getPendingTasks().get(item - fileList.getRunningTasks().size() - 2);
				if(downloadTask == null){	//错误选项
					continue;
				}
				sbMsg = new StringBuilder();
				// The path shown is the save file's parent folder when FileHelper returns a File,
				// otherwise the raw save path.
				File downloadFile = FileHelper.getFile(downloadTask.getSavePath());
				String path = downloadTask.getSavePath();
				if(downloadFile != null){
					path = downloadFile.getParent();
				}
				
				//获得文件属性
				sbMsg.append(fileList.getLister().getString(R.string.download_file_name) + " : " + downloadTask.getFileName() + "\n");
				sbMsg.append(fileList.getLister().getString(R.string.file_size) + " : " + AppUtils.formatSize(downloadTask.getTotalSize()) +  "\n");
				sbMsg.append(fileList.getLister().getString(R.string.download_file_state) + " : "
						+ getStateText(fileList.getLister(), downloadTask.getState()) +  "\n");
				sbMsg.append(fileList.getLister().getString(R.string.path) + " : " + path +  "\n");
				sbMsg.append(fileList.getLister().getString(R.string.download_file_date) + " : " + AppUtils.formatDate(downloadTask.getDownloadedTime()) +  "\n");
				sbMsg.append(fileList.getLister().getString(R.string.download_file_url) + " : " + downloadTask.getUrl() +  "\n");
				title = downloadTask.getFileName();
				break;
			}else{
				continue;	//错误选项
			}
		}
		
		if(sbMsg != null){
			Dialogs.showTextDialog(fileList.getLister(), title, sbMsg.toString());
		}
	}
	
	/**
	 * 根据已下载文件的状态返回相应的正确的显示属性
	 * @param context context
	 * @param state 已下载文件的状态
	 * @return 文件状态
	 */
	private String getStateText(Context context, int state) {
		// Maps the task state code to a display string; codes not listed, such as 5 or 6, fall
		// back to the running text, the same as code 0.
		String desc = "";
		switch (state) {
			case 0:
				desc = context.getString(R.string.download_statu_running);
				break;
			case 1:
				desc = context.getString(R.string.download_statu_stop);
				break;
			case 2:
				desc = context.getString(R.string.download_statu_finished);
				break;
			case 3:
				desc = context.getString(R.string.download_statu_waiting);
				break;
			case 4:
				desc = context.getString(R.string.download_statu_fail);
				break;
			case 7:
				desc = context.getString(R.string.download_net_exception_tip);
				break;
			default:
				desc = context.getString(R.string.download_statu_running);
				break;
		}
		
		return desc;
	}
	
	private void copyTo(Set<Integer> items) {
	    if(items != null && items.size() > 0){
	        // Flag false marks the clipboard contents as a copy; the destination folder is then
	        // picked in the file dialog.
	        FileUtils.setClipboardSelection(fileList, false);
	        FileUtils.openFileDialog((Context) fileList.getLister());
	    }
	}

	private void cutTo(Set<Integer> items) {
		if(items != null && items.size() > 0){
	        // Flag true marks the clipboard contents as a cut rather than a copy.
	        FileUtils.setClipboardSelection(fileList, true);
	        
	        Set<Object> tasks = FileUtils.getClipboard();
	        ArrayList<String> selectedItems = new ArrayList<String>();
	        // Each clipboard entry is cast to DownloadTask to read its id, so this relies on
	        // setClipboardSelection having filled the clipboard with download tasks; the ids go to
	        // the dialog along with the chosen destination.
	        for (Object task : tasks) {
	        	selectedItems.add(((DownloadTask)task).getId());
	        }
	        FileUtils.openFileDialogWithIds(fileList.getLister(), selectedItems);
	    }
	}

	private void copyUrl(Set<Integer> items) {
		DownloadTask downloadTask = null;
		String copyUrl = null;
		// Uses the same position layout as showDetails; only the first task found has its URL
		// copied.
		for (Integer item : items) {
			if(item == 0 || item == fileList.getRunningTasks().size() + 1){	//非法下标
				continue;
			}
			
			if(fileList.getRunningTasks().size() != 0 && item <= fileList.getRunningTasks().size()){	//下载中下标
				downloadTask = fileList.getRunningTasks().get(item - 1);
				if(downloadTask == null){	//错误选项
					continue;
				}
				copyUrl = downloadTask.getUrl();
				break;
			}else if(fileList.getPendingTasks().size() != 0 && item >= fileList.getRunningTasks().size() + 2){	//下载完成的下标
				downloadTask = fileList.getPendingTasks().get(item - fileList.getRunningTasks().size() - +2);
				if(downloadTask == null){	//错误选项
					continue;
				}
				copyUrl = downloadTask.getUrl();
				break;
			}else{
				continue;	//错误选项
			}
		}
		
		if(copyUrl != null){
			// Uses the android.text ClipboardManager, whose setText puts the URL on the system
			// clipboard as plain text.
			ClipboardManager clipboard = (ClipboardManager)fileList.getLister().getSystemService(Context.CLIPBOARD_SERVICE);
			clipboard.setText(copyUrl);
			AppUtils.showToast(fileList.getLister(), R.string.copy_download_file_url_succ);
		}else{
			AppUtils.showToast(fileList.getLister(), R.string.operate_failed);
		}
		// The selection is cleared and pages refreshed whether or not a URL was found.
		fileList.clearSelection();
		fileList.getLister().refreshPages();
	}

	private void openLocation(Set<Integer> items) {
		DownloadTask downloadTask = null;
		for (Integer item : items) {
			// Only pending positions (R+2 and up) can open a location, and each one opens its own
			// tab, so selecting several such tasks opens several tabs.
			if(fileList.getPendingTasks().size() == 0 || item < fileList.getRunningTasks().size() + 2){ //非下载完成的文件不能直接打开所在位置
				continue;
			}
			downloadTask = fileList.getPendingTasks().get(item - fileList.getRunningTasks().size() - +2);
			if(downloadTask == null){	//错误选项
				continue;
			}
			PageManager.openPathInNewTab(LocalFileDataProvider.fromPath(downloadTask.getSavePath()));
		}
	}

	private void showDeleteDialog(Set<Integer> items) {
		// Usage is recorded each time the dialog opens, including when the user then cancels.
		StatisticsManager.recordFunUsage(fileList.getProviderType(), 3, 1);
		int inDownloadSelectCount = 0;	//下载中的下载任务的选项个数
		int downloadedSelectCount = 0;	//下载完成的下载任务的选项个数
		
		// A fresh view is inflated per call and stored in fields, replacing the checkbox from any
		// earlier dialog that deleteSelected would otherwise read.
		deleteDialogView = LayoutInflater.from(fileList.getLister()).inflate(R.layout.dialog_download_delete, null);
		deleteCheckBox = (CheckBox)deleteDialogView.findViewById(R.id.download_del_checkbox);
		srcFileTextView = (TextView)deleteDialogView.findViewById(R.id.download_del_src_file_textview);

		for (Integer item : items) {
			if(item == 0 || item == fileList.getRunningTasks().size() + 1){	//非法下标
				continue;
			}
			
			if(fileList.getRunningTasks().size() != 0 && item <= fileList.getRunningTasks().size()){
				inDownloadSelectCount += 1;
			}else if(fileList.getPendingTasks().size() != 0 && item > fileList.getRunningTasks().size() + 1){
				downloadedSelectCount += 1;
			}
		}
		
		// When only running tasks are selected the source-file option is hidden, since
		// deleteSelected deletes their files regardless of the checkbox.
		if(inDownloadSelectCount != 0
				&& downloadedSelectCount == 0){	//人为只是选中一个或多个选项全是下载中下载任务下标, 只需要取消即可
			deleteCheckBox.setVisibility(View.GONE);
			srcFileTextView.setVisibility(View.GONE);
		}
		
		new AlertDialog.Builder(fileList.getLister())
			.setView(deleteDialogView)
			.setTitle(R.string.delete)
			.setNegativeButton(R.string.cancel, new ClearSelectionListener(this))
			.setPositiveButton(R.string.confirm, new DeleteConfirmListener(this))
			.show();
	}
	
	/**
	 * 删除操作
	 */
	final void deleteSelected() {
		// Returns early with no provider or an empty selection, so a confirm after the selection
		// was emptied does nothing.
		if(fileList == null
				|| fileList.getSelectedPositions().size() <= 0){
			return;
		}
		
		Set<Integer> items = fileList.getSelectedPositions();
		
		for (Integer item : items) {
			// A running task is stopped when needed, dropped from the service's downloading map,
			// recorded in both deleted-id sets, and its saved file deleted in every case.
			if(item >0 && item <= fileList.getRunningTasks().size()){	//下载中下标,取值时下标索引需要减一,因为有一个头文件提示item
				int index = item - 1;
				DownloadTask downloadTask = fileList.getRunningTasks().get(index);
				Map<String, DownloadTask> downLoadTasks = DownloaderService.getDownloadingTasks();
				if(downloadTask != null){
					String taskId = downloadTask.getId();
                    //只有状态为0的任务需要先停止
                    if(downloadTask.getState() == 0){
                        DownloaderService.stopTask(true, downloadTask.getId(), downloadTask.getUrl());
                    }
					// A toast is shown per task, and only when the map is non-empty; success means
					// the id was present and removed.
					if(downLoadTasks != null && downLoadTasks.size() > 0){
						if(downLoadTasks.remove(taskId) != null){
							AppUtils.showToast(fileList.getLister(), R.string.download_del_success);
						}else {
							AppUtils.showToast(fileList.getLister(), R.string.download_del_failue);
						}
					}
					DownloaderService.getDeletedIds().add(downloadTask.getId());
					DownloaderService.getDeletedDownloadingIds().add(downloadTask.getId());
					//删除源文件
					FileHelper.getFile(downloadTask.getSavePath()).delete();
				}
			}else if(item >= fileList.getRunningTasks().size() + 2){	//下载完成的下标
				// A pending task is removed from the finished map and added only to the general
				// deleted ids; its file is deleted only when the dialog checkbox was ticked.
				int index = item - fileList.getRunningTasks().size() - 2;
				DownloadTask downloadTask = fileList.getPendingTasks().get(index);
				Map<String, DownloadTask> downLoadTasks = DownloaderService.getFinishedTasks();
				if(downloadTask != null){
					String taskId = downloadTask.getId();
					
					if(downLoadTasks != null && downLoadTasks.size() > 0){
						if(downLoadTasks.remove(taskId) != null){
							AppUtils.showToast(fileList.getLister(), R.string.download_del_success);
						}else {
							AppUtils.showToast(fileList.getLister(), R.string.download_del_failue);
						}
					}
					DownloaderService.getDeletedIds().add(taskId);
					
					//删除源文件
					if(deleteCheckBox != null && deleteCheckBox.isChecked()){
						FileHelper.getFile(downloadTask.getSavePath()).delete();
					}
				}
			}
		}
		
		//保存下载任务记录
		DownloaderService.saveDeletedIds(fileList.getLister(), DownloaderService.getDeletedIds());
		// Both id sets are saved once after the loop rather than per task, then the selection is
		// cleared and pages refreshed so removed rows disappear.
		DownloaderService.saveDeletedDownloadingIds(fileList.getLister(), DownloaderService.getDeletedDownloadingIds());
		fileList.clearSelection();
		fileList.getLister().refreshPages();
	}
}
