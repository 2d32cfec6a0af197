/*
 * Shows a short operation dialog for one item and runs the picked action. show chooses between two
 * static id arrays and gives each dialog a listener that reads the same array. The listener turns
 * the click index back into a string id, so dispatch compares ids, not label text.
 */
package obbetra.fehd.dataprovider.menu;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;

import java.util.ArrayList;

import org.holoeverywhere.app.AlertDialog;

import obbetra.fehd.FileLister;
import obbetra.fehd.R;
import obbetra.fehd.actions.BluetoothSender;
import obbetra.fehd.dataprovider.EntryResolver;
import obbetra.fehd.dataprovider.FileDataProvider;
import obbetra.fehd.dataprovider.FileEntry;
import obbetra.fehd.dataprovider.apps.FileListerUtils;
import obbetra.fehd.helper.FileDetailDialog;
import obbetra.fehd.helper.FileUtils;
import obbetra.fehd.helper.StringArrayResolver;
import obbetra.fehd.pagertab.pagedata.loading.FileListFragment;

class ItemOperationMenu {
	
	private FileListFragment<?> pageData;
	private FileEntry file;
	/**
	 * The order must match the labels shown, because the click index is looked up in this array.
	 */
	static final int[] menuItemsWithBt = new int[] {
										R.string.copy,
										R.string.detail,
										R.string.search,
										R.string.send_via_bt
										};
	static final int[] menuItems = new int[] {
		R.string.copy,
		R.string.detail,
		R.string.search
		};
	
	ItemOperationMenu(final FileListFragment<?> pageData, final FileEntry file) {
		this.pageData = pageData;
		this.file = file;
	}
	
	public static void show(final Context context, final FileListFragment<?> pageData, final FileEntry file) {
		// type 0 is a local file
		if(file.getType() == 0 && BluetoothAdapter.getDefaultAdapter() != null) {
			final ItemMenuListener l = new ItemMenuListener(pageData, file, context);
			final AlertDialog.Builder b = new AlertDialog.Builder(context)
			.setTitle(R.string.operation)
			.setItems(StringArrayResolver.resolveStrings(context, menuItemsWithBt),
					l);
			b.show();
		}else {
			final ItemMenuFallbackListener l = new ItemMenuFallbackListener(pageData, file, context);
			final AlertDialog.Builder b = new AlertDialog.Builder(context)
			.setTitle(R.string.operation)
			.setItems(StringArrayResolver.resolveStrings(context, menuItems),
					l);
			b.show();
		}
	}

	public void runOperation(final Context context, final ArrayList<Integer> menuItems, final int index) {
		// Any context that is not a FileLister makes the click do nothing.
		if(context instanceof FileLister) {
			final FileLister lister = (FileLister)context;
			final EntryResolver host = (EntryResolver)pageData.getCurrentProvider();
			// The Integer from the list is unboxed, so ids are compared by value.
			if(menuItems.get(index) == R.string.send_via_bt) {
				BluetoothSender.startSend(lister, file);
			}else if(menuItems.get(index) == R.string.copy) {
				// Copy acts on the page's selected position, not on the stored entry.
				FileUtils.copySelection((FileDataProvider)host, pageData.getSelectedPosition(), false);
			}else if(menuItems.get(index) == R.string.detail) {
				FileDetailDialog.showEntry(file, lister);
			}else if(menuItems.get(index) == R.string.search) {
				// Search only refreshes the lister.
				FileListerUtils.refresh(lister);
			}
		}
	}

}
