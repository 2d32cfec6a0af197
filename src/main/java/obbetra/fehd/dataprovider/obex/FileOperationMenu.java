/*
 * Shows a file-operation dialog for one entry and runs the chosen action. showFileOperationMenu
 * fills a fresh menu with the entry and activity, then builds the rows from menuItemIds;
 * FileOperationClickListener maps a tap back to performAction. Copy, cut and delete act on the
 * fragment's selected position through its current provider, while rename, detail and send use the
 * stored entry.
 */
package obbetra.fehd.dataprovider.obex;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;

import org.holoeverywhere.app.AlertDialog;

import obbetra.fehd.FileLister;
import obbetra.fehd.R;
import obbetra.fehd.dataprovider.EntryResolver;
import obbetra.fehd.dataprovider.FileDataProvider;
import obbetra.fehd.dataprovider.FileEntry;
import obbetra.fehd.dataprovider.apps.FileListerUtils;
import obbetra.fehd.dialog.RenameDialog;
import obbetra.fehd.helper.FileDetailDialog;
import obbetra.fehd.helper.FileUtils;
import obbetra.fehd.helper.StringArrayResolver;
import obbetra.fehd.pagertab.pagedata.loading.FileListFragment;

public class FileOperationMenu{
	/**
	 * The order sets both the dialog rows and the lookup in performAction, so the two stay in
	 * step.
	 */
	int[] menuItemIds={R.string.copy,R.string.cut,R.string.delete,R.string.rename,R.string.detail,R.string.send,R.string.search};
	Activity activity;
	FileEntry fileProvider;
	private FileListFragment pageData;
	public FileOperationMenu(FileListFragment pageData) {
		this.pageData=pageData;
	}

	public static void showFileOperationMenu(FileEntry fileProvider,
			Activity activity, FileListFragment pageData) {
		FileOperationMenu menu=new FileOperationMenu(pageData);
		menu.fileProvider=fileProvider;
		menu.activity=activity;
		FileOperationClickListener listener=new FileOperationClickListener(menu, activity);
		
		AlertDialog.Builder builder=new AlertDialog.Builder(activity)
		.setTitle(R.string.file_operation)
		.setItems(StringArrayResolver.resolveStrings(activity, menu.menuItemIds), listener);
		builder.show();
	}
	/**
	 * which is the tapped row and data holds the ids in row order, e.g. which 2 gives
	 * R.string.delete; nothing happens unless context is a FileLister.
	 */
	public void performAction(Context context,ArrayList<Integer> data,int which){
		if (context instanceof FileLister) {
			FileLister lister=(FileLister) context;
			// Copy, cut and delete cast this to FileDataProvider, so those actions need a
			// file-backed provider.
			EntryResolver provider=(EntryResolver) pageData.getCurrentProvider();
			if (data.get(which) == R.string.copy) {
				FileUtils.copySelection((FileDataProvider) provider, pageData.getSelectedPosition(), false);
			} else if (data.get(which) == R.string.cut) {
				FileUtils.copySelection((FileDataProvider) provider, pageData.getSelectedPosition(), true);
			} else if (data.get(which) ==R.string.delete) {
				FileUtils.selectForDelete(((FileDataProvider) provider), pageData.getSelectedPosition());
			} else if (data.get(which) == R.string.rename) {
				new RenameDialog(lister, fileProvider);
			} else if (data.get(which) == R.string.detail) {
				FileDetailDialog.showEntry(fileProvider, lister);
			}else if(data.get(which) == R.string.send){
				new SendMenu(this).showSendMenu();
			} else if (data.get(which) == R.string.search) {
				// The search row only refreshes the lister.
				FileListerUtils.refresh(lister);
			}
		}
	}
}
