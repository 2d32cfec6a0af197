/*
 * Posted to the UI thread after the worker finishes, it shows SpaceUtil.spaceView, already filled
 * by the worker, in a new dialog titled with R.string.data.
 */
package obbetra.fehd;

import android.content.Context;

import org.holoeverywhere.app.AlertDialog;

class ShowSpaceDialogTask implements Runnable {

	final SpaceCalcThread owner;
	private final Context context;
	ShowSpaceDialogTask(final SpaceCalcThread aOwner, final Context aContext) {
		owner = aOwner;
		context = aContext;
	}
	
	@Override
	public void run() {
		final AlertDialog.Builder alert = new AlertDialog.Builder(context);
		alert.setTitle(R.string.data);
		alert.setView(SpaceUtil.spaceView);
		alert.create().show();
	}
}
