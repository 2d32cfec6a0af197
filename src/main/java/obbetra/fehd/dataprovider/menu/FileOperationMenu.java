/*
 * Shows a dialog of file operations for one entry and runs the one picked. The labels come from a
 * static array of string ids whose Bluetooth slot is rewritten before each show, and the click
 * listener resolves that same array again. The picked label text is compared with the resource
 * strings to choose an action. Copy, cut and delete act on the page's selected position, while the
 * other actions use the stored entry.
 */
package obbetra.fehd.dataprovider.menu;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.text.TextUtils;

import org.holoeverywhere.app.AlertDialog;

import obbetra.fehd.FileLister;
import obbetra.fehd.R;
import obbetra.fehd.actions.BluetoothSender;
import obbetra.fehd.bookmark.BookmarkManager;
import obbetra.fehd.dataprovider.EntryResolver;
import obbetra.fehd.dataprovider.FileDataProvider;
import obbetra.fehd.dataprovider.FileEntry;
import obbetra.fehd.dialog.RenameDialog;
import obbetra.fehd.helper.FileDetailDialog;
import obbetra.fehd.helper.FileUtils;
import obbetra.fehd.helper.StringArrayResolver;
import obbetra.fehd.pagertab.pagedata.loading.FileListFragment;

public class FileOperationMenu {
	
	protected FileListFragment<?> pageData;
	protected FileEntry file;
	/**
	 * Static and shared, so rewriting the Bluetooth slot affects every menu and the listener,
	 * which reads the array again at click time.
	 */
	static final int[] menuItems = new int[] {
											R.string.copy,
											R.string.cut,
											R.string.delete,
											R.string.rename,
											R.string.detail,
											R.string.send_via_bt,
											R.string.add_bookmark
										};

	public FileOperationMenu(final FileListFragment<?> pageData, final FileEntry file) {
		this.pageData = pageData;
		this.file = file;
	}
	
	public void showMenu(final Context context) {
		updateBtMenuItem(file);
		final FileOperationMenuListener l = new FileOperationMenuListener(this,context);
		new AlertDialog.Builder(context)
			.setTitle(R.string.operation)
			.setItems(StringArrayResolver.resolveStrings(context, menuItems),
					l)
			.show();
	}

	private static void updateBtMenuItem(final FileEntry file) {
		// type 0 is a local file
		if(file.getType() == 0 && BluetoothAdapter.getDefaultAdapter() != null) {
			menuItems[5] = R.string.send_via_bt;
		}else {
			menuItems[5] = -1;
		}
	}

	public void onMenuItemSelected(final Context context,
			final CharSequence[] menuItems,
			final int which) {
		// Any context that is not a FileLister makes the click do nothing.
		if(context instanceof FileLister) {
			final FileLister lister = (FileLister)context;
			final EntryResolver host = (EntryResolver)pageData.getCurrentProvider();
			// Dispatch compares label text, so the labels from the dialog's context must resolve
			// the same as the strings from FileLister.getInstance().
			if(TextUtils.equals(menuItems[which], FileLister.getInstance().getString(R.string.send_via_bt))) {
				BluetoothSender.startSend(lister, file);
			}else if(TextUtils.equals(menuItems[which], FileLister.getInstance().getString(R.string.copy))) {
				// Copy and cut share copySelection; the last flag is true only for cut.
				FileUtils.copySelection((FileDataProvider)host, pageData.getSelectedPosition(), false);
			}else if(TextUtils.equals(menuItems[which], FileLister.getInstance().getString(R.string.cut))) {
				FileUtils.copySelection((FileDataProvider)host, pageData.getSelectedPosition(), true);
			}else if(TextUtils.equals(menuItems[which], FileLister.getInstance().getString(R.string.delete))) {
				FileUtils.selectForDelete((FileDataProvider)host, pageData.getSelectedPosition());
			}else if(TextUtils.equals(menuItems[which], FileLister.getInstance().getString(R.string.rename))) {
				// The rename dialog is constructed here; nothing else is called on it.
				new RenameDialog(lister, file);
			}else if(TextUtils.equals(menuItems[which], FileLister.getInstance().getString(R.string.more))) {
				// "more" has no action here
			}else if(TextUtils.equals(menuItems[which], FileLister.getInstance().getString(R.string.detail))) {
				FileDetailDialog.showEntry(file, lister);
			}else if(TextUtils.equals(menuItems[which], FileLister.getInstance().getString(R.string.add_bookmark))) {
				BookmarkManager.addFavourite(file);
			}
		}
	}

}
