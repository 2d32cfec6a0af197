/*
 * OK-button handler of the new-folder dialog that asks FileDialog to create the folder named in
 * nameInput.
 */
package obbetra.fehd.dialog;

import android.content.DialogInterface;

class CreateFolderClickListener implements DialogInterface.OnClickListener{
	final FileDialog owner;
	CreateFolderClickListener(FileDialog owner){
		this.owner = owner;
	}
	@Override
	public void onClick(DialogInterface dialog, int which) {
		owner.createFolder();
	}
}
