/*
 * Handles a tap on the list-mode button, and acts only when the current provider is in grid mode
 * 2. It then saves view mode 1, shows the list through switchView, marks the list button chosen
 * and the grid button not (dark drawables for theme 1), and asks the FileLister to reload its
 * pages. In any other mode the tap does nothing.
 */
package obbetra.fehd.pagertab.pagedata.loading;

import android.view.View;
import android.widget.ImageView;

import obbetra.fehd.FeApp;
import obbetra.fehd.FileLister;
import obbetra.fehd.R;

class ListModeClickListener implements View.OnClickListener {
	final FileListFragment owner;
	private final ImageView gridIcon;
	private final ImageView listIcon;

	ListModeClickListener(FileListFragment fragment, ImageView gridView,
			ImageView listView) {
		owner = fragment;
		gridIcon = gridView;
		listIcon = listView;
	}

	@Override
	public void onClick(View view) {
		if (owner.getCurrentProvider().getMode() == 2) {
			FeApp.getSettings().setViewMode(1);
			owner.switchView(1);
			if (owner.settings.getThemeSetting() == 1) {
				gridIcon.setImageResource(R.drawable.img_pathbar_grid_cancel_dark);
				listIcon.setImageResource(R.drawable.img_pathbar_list_confirm_dark);
			} else {
				gridIcon.setImageResource(R.drawable.img_pathbar_grid_cancel);
				listIcon.setImageResource(R.drawable.img_pathbar_list_confirm);
			}
			FileLister.getInstance().reloadPages();
		}
	}
}
