/*
 * Click handler for the restore prompt: it asks the owning provider to restore the entry, then
 * reloads the current provider and refreshes the pages through the FileLister instance.
 */
package obbetra.fehd.dataprovider.apk;

import android.content.DialogInterface;

import obbetra.fehd.FileLister;
import obbetra.fehd.dataprovider.FileEntry;

class RestoreConfirmListener
implements android.content.DialogInterface.OnClickListener
{
	final ApkFileListProvider owner;
	private final FileEntry item;

	RestoreConfirmListener( ApkFileListProvider owner, FileEntry item )
	{
		this.owner = owner;
		this.item = item;
	}

	@Override
	public void onClick( DialogInterface dialog, int which )
	{
		owner.restoreItem( item );
		
		FileLister.getInstance().getCurrentProvider().reload();
		FileLister.getInstance().refreshPages();
	}
}
