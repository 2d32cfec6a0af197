/*
 * Routes the backup chooser's choice to the toolbar action: row 0 starts cloudBackup, row 1
 * localBackup, and any other index is ignored.
 */
package obbetra.fehd.toolbar;

import android.content.DialogInterface;

class BackupDialogListener implements DialogInterface.OnClickListener {

	final AppToolbarAction toolbarAction;

	BackupDialogListener(AppToolbarAction action) {
		toolbarAction = action;

	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		switch (which) {

		case 0:
			toolbarAction.cloudBackup();
			break;

		case 1:
			
			toolbarAction.localBackup();
			break;
		}
	}

}
