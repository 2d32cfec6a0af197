/*
 * Handles a tap on the grid-mode button, and acts only when the current provider is in list mode
 * 1. It then saves view mode 2, shows the grid through switchView, marks the grid button chosen
 * and the list button not (dark drawables for theme 1), and asks the FileLister to reload its
 * pages. In any other mode the tap does nothing.
 */
package obbetra.fehd.pagertab.pagedata.loading;

import android.view.View;
import android.widget.ImageView;

import obbetra.fehd.FeApp;
import obbetra.fehd.FileLister;
import obbetra.fehd.R;

class GridModeClickListener implements View.OnClickListener {
	final FileListFragment owner;
	private final ImageView gridIcon;
	private final ImageView listIcon;

	GridModeClickListener(FileListFragment fragment, ImageView gridView,
			ImageView listView) {
		owner = fragment;
		gridIcon = gridView;
		listIcon = listView;
	}

	@Override
	public void onClick(View view) {
		if (owner.getCurrentProvider().getMode() == 1) {
			FeApp.getSettings().setViewMode(2);
			owner.switchView(2);

			if (owner.settings.getThemeSetting() == 1) {
				gridIcon.setImageResource(R.drawable.img_pathbar_grid_confirm_dark);
				listIcon.setImageResource(R.drawable.img_pathbar_list_cancel_dark);
			} else {
				gridIcon.setImageResource(R.drawable.img_pathbar_grid_confirm);
				listIcon.setImageResource(R.drawable.img_pathbar_list_cancel);
			}

			FileLister.getInstance().reloadPages();
		}
	}
}
