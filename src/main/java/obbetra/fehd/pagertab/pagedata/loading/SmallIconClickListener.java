/*
 * Handles a tap on the small-icon button. It stores item size 3 for the list when the current
 * provider's mode is 1, otherwise for the grid, and asks the FileLister to reload its pages. It
 * then marks the small button chosen and the big one not, with dark drawables for theme 1. It does
 * this even when size 3 is already set.
 */
package obbetra.fehd.pagertab.pagedata.loading;

import android.view.View;
import android.widget.ImageView;

import obbetra.fehd.FeApp;
import obbetra.fehd.FileLister;
import obbetra.fehd.R;

class SmallIconClickListener implements View.OnClickListener {
	final FileListFragment owner;
	private final ImageView bigIcon;
	private final ImageView smallIcon;

	SmallIconClickListener(FileListFragment fragment, ImageView btBig,
			ImageView btSmall) {
		owner = fragment;
		bigIcon = btBig;
		smallIcon = btSmall;
	}

	@Override
	public void onClick(View view) {

		if (owner.getCurrentProvider().getMode() == 1) {
			FeApp.getSettings().setListItemSize(3);
		} else {
			FeApp.getSettings().setGridItemSize(3);
		}
		FileLister.getInstance().reloadPages();
		if (owner.settings.getThemeSetting() == 1) {
			bigIcon.setImageResource(R.drawable.img_pathbar_bigicon_cancel_dark);
			smallIcon
					.setImageResource(R.drawable.img_pathbar_smallicon_confirm_dark);
		} else {
			bigIcon.setImageResource(R.drawable.img_pathbar_bigicon_cancel);
			smallIcon.setImageResource(R.drawable.img_pathbar_smallicon_confirm);
		}
	}
}
