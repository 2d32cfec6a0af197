/*
 * Forwards a tap in the send dialog to SendMenu.handleOption, with the owning menu's activity as
 * context and the id list the rows were built from.
 */
package obbetra.fehd.dataprovider.obex;

import android.content.DialogInterface;

import java.util.ArrayList;

class SendMenuClickListener implements DialogInterface.OnClickListener{
	private final ArrayList menuItems;
	final SendMenu sendMenu;
	SendMenuClickListener(SendMenu newSendMenu,
			ArrayList ids) {
		sendMenu = newSendMenu;
		menuItems = ids;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		sendMenu.handleOption(sendMenu.owner.activity, menuItems, which);
	}
}
