/*
 * Handles a tap on the path bar's big-icon button. It stores item size 1 for the list when the
 * current provider's mode is 1, otherwise for the grid, and asks the FileLister to reload its
 * pages. It then marks the big button chosen and the small one not, with dark drawables for theme
 * 1. It does this even when size 1 is already set.
 */
package obbetra.fehd.pagertab.pagedata.loading;

import android.view.View;
import android.widget.ImageView;

import obbetra.fehd.FeApp;
import obbetra.fehd.FileLister;
import obbetra.fehd.R;

class BigIconClickListener implements View.OnClickListener {

	private final ImageView bigIcon;
	private final ImageView smallIcon;
	final FileListFragment owner;

	BigIconClickListener(FileListFragment fragment, ImageView btBig,
			ImageView btSmall) {
		this.owner = fragment;
		bigIcon = btBig;
		smallIcon = btSmall;
	}

	@Override
	public void onClick(View view) {
		if (owner.getCurrentProvider().getMode() == 1) {
			FeApp.getSettings().setListItemSize(1);
		} else {
			FeApp.getSettings().setGridItemSize(1);

		}
		FileLister.getInstance().reloadPages();
		if (owner.settings.getThemeSetting() == 1) {
			bigIcon.setImageResource(R.drawable.img_pathbar_bigicon_confirm_dark);
			smallIcon
					.setImageResource(R.drawable.img_pathbar_smallicon_cancel_dark);
		} else {
			bigIcon.setImageResource(R.drawable.img_pathbar_bigicon_confirm);
			smallIcon.setImageResource(R.drawable.img_pathbar_smallicon_cancel);
		}

	}
}
