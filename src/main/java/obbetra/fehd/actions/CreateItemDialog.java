package obbetra.fehd.actions;

import android.content.Context;

import java.util.ArrayList;

import org.holoeverywhere.app.AlertDialog;

import obbetra.fehd.FileLister;
import obbetra.fehd.R;
import obbetra.fehd.dataprovider.FileDataProvider;
import obbetra.fehd.dataprovider.cloud.boxnetV2.BoxnetProvider;
import obbetra.fehd.dataprovider.cloud.dropbox.DropboxProvider;
import obbetra.fehd.dataprovider.cloud.kdrive.KDriveDataProvider;
import obbetra.fehd.dataprovider.cloud.skydrive.SkyDriveProvider;
import obbetra.fehd.dataprovider.cloud.vdisk.VDiskFileProvider;
import obbetra.fehd.dataprovider.cloud.yandexdisk.YandexDiskDataProvider;
import obbetra.fehd.dialog.NewFileDialog;
import obbetra.fehd.helper.StringArrayResolver;
import obbetra.fehd.pagertab.PagerTabFragment;
import obbetra.fehd.statistics.StatisticsManager;

public class CreateItemDialog {
	private FileLister lister;
	private PagerTabFragment pagerTab;

	/**
	 * Constructing an instance shows the dialog immediately.
	 */
	public CreateItemDialog(FileLister lister, PagerTabFragment pagerTab) {
		super();
		this.lister = lister;
		this.pagerTab = pagerTab;

		// Disable the "create an empty file" option if it is esp. unsupported
		disableEmptyFileIfUnsupported();

		CreateItemClickListener onClickListener = new CreateItemClickListener(this,lister,pagerTab);
		AlertDialog.Builder builder = new AlertDialog.Builder(lister);
		builder.setTitle(R.string.create_somthing);
		// Resolved after disableEmptyFileIfUnsupported has set slot 1. The click listener reads
		// the same static array.
		builder.setItems(StringArrayResolver.resolveStrings(lister, createOptionLabels), onClickListener);
		AlertDialog createDialog = builder.create();
		createDialog.show();
	}

	/**
	 * Define a array of option you can select
	 */
	static int[] createOptionLabels = {
		R.string.create_new_folder,
		R.string.create_empty_file };

	/**
	 * Called when an option from the dialog is selected
	 *	 
	 * @param selectFileItems
	 *            The string ids of the options
	 * @param item
	 *            The position the user selected; if the selected option is
	 *            unknown, nothing will be done at all
	 * @param items
	 *            The number of items (used for Statistic-tracing)
	 */
	public void onCreateOptionChosen(
			Context parent,
			ArrayList<Integer> selectFileItems,
			int item, 
			int items){
		// Dispatches on the string id. The third NewFileDialog argument is 0 for the folder option
		// and 1 for the empty-file option.
		if (selectFileItems.get(item)==R.string.create_new_folder) {
			StatisticsManager.recordFunUsage(items,37,4);

			new NewFileDialog(lister, pagerTab.getCurrentPath(), 0);
		} else if (selectFileItems.get(item)==R.string.create_empty_file) {
			StatisticsManager.recordFunUsage(items,58,4);

			new NewFileDialog(lister, pagerTab.getCurrentPath(), 1);
		}
	}

	/**
	 * Disables the "create an empty file" option if the current provider
	 * cannot create files, and enables it again otherwise.
	 */
	private void disableEmptyFileIfUnsupported() {
		// createOptionLabels is static and shared, so slot 1 holds -1 while the current provider
		// cannot create files and is restored otherwise. This must run before every show.
		if (!supportsFileCreation()) {
			createOptionLabels[1] = -1;
			
		} else {
			createOptionLabels[1] = R.string.create_empty_file;
		}
	}
	
	/**
	 * @return False if one of the cloud providers that cannot create empty
	 *         files is selected.
	 */
	private boolean supportsFileCreation() {
		
		// Reads the provider from FileLister.getInstance(), not from the lister field. The cloud
		// providers listed here count as unable to create empty files.
		FileDataProvider currentProvider = FileLister.getInstance().getCurrentProvider();
		return !(currentProvider instanceof VDiskFileProvider || currentProvider instanceof KDriveDataProvider || currentProvider instanceof SkyDriveProvider
				|| currentProvider instanceof BoxnetProvider || currentProvider instanceof DropboxProvider || currentProvider instanceof YandexDiskDataProvider );
	}
}
