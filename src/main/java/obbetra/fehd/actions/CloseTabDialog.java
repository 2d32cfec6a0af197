/*
 * Shows a dialog for closing tabs and applies the user's pick. The static show lists the
 * closeTabOptions labels and passes clicks to a ChooseOperationListener. An instance created with
 * a tab index handles onOptionSelected, which calls closeTab or keepOnlyPage on the FileLister
 * with that stored index.
 */
package obbetra.fehd.actions;

import android.content.Context;

import java.util.ArrayList;

import org.holoeverywhere.app.AlertDialog;

import obbetra.fehd.FileLister;
import obbetra.fehd.R;
import obbetra.fehd.helper.StringArrayResolver;

public class CloseTabDialog {

    public static int[] closeTabOptions = {R.string.close_tab, R.string.close_all_tabs};

    public static void show(Context context, int mode, String msg_close_related) {
        int[] options = closeTabOptions;
		ChooseOperationListener listener = new ChooseOperationListener(mode, context);
		new AlertDialog.Builder(context).setTitle(msg_close_related)
        .setItems(StringArrayResolver.resolveStrings(context, options), listener)
        .show();
	}

	/**
	 * which is a row position in options, and the string resource ID found there selects the
	 * action; any other ID does nothing. The context must be the FileLister activity, or the cast
	 * throws ClassCastException.
	 */
	public void onOptionSelected(Context context, ArrayList<Integer> options, int which) {
		final FileLister fileLister = (FileLister) context;

		final Integer selectedOption = options.get(which);
		if (selectedOption == R.string.close_tab) {
			fileLister.closeTab(tabIndex);
		} else if (selectedOption == R.string.close_all_tabs) {
			fileLister.keepOnlyPage(tabIndex);
		}
	}

	private int tabIndex;

	public CloseTabDialog(int index) {
		this.tabIndex = index;
	}

}
