/*
 * Dialog listener for the path picker. On a tap it builds a PathChoicePicker with the paths
 * captured when the dialog was shown, then passes the labels, the tapped index and the tab's
 * current page flags to onPathChosen.
 */
package obbetra.fehd.actions;

import android.content.DialogInterface;

import java.util.ArrayList;
import java.util.List;

import obbetra.fehd.FileLister;
import obbetra.fehd.pagertab.PagerTabFragment;

class PathClickListener implements DialogInterface.OnClickListener {
		private final List paths;
		private final FileLister lister;
		private final ArrayList labels;
		private final PagerTabFragment tab;

		PathClickListener(List paths, FileLister lister, ArrayList labels, PagerTabFragment tab) {
			this.paths = paths;
			this.lister = lister;
			this.labels = labels;
			this.tab = tab;
			}

		@Override
		public void onClick(DialogInterface dialog, int which) {
			new PathChoicePicker(paths, lister).onPathChosen(
					lister, 
					labels, 
					which,tab.getPageFlags());
		}
	}
