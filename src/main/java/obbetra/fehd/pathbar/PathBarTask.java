/*
 * Styles and fills a path bar on the UI thread. It applies the dark background for theme setting 1
 * and the light one otherwise, then pads the bar by 8 dp. A null path hides the bar; otherwise the
 * bar gets an up-directory button and a button showing the path. The up button runs FileLister's
 * back handling, and the path button reopens the path in the current list.
 */
package obbetra.fehd.pathbar;

import android.app.Activity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import obbetra.fehd.FeApp;
import obbetra.fehd.R;

class PathBarTask implements Runnable {
	private final RelativeLayout layout;
	private final Activity activity;
	private final String path;

	PathBarTask(RelativeLayout layout, Activity activity, String path) {
		this.layout = layout;
		this.activity = activity;
		this.path = path;
	}

	@Override
	public void run() {
		int theme = FeApp.getSettings().getThemeSetting();
		if (theme == 1) {
			layout.setBackgroundDrawable(activity.getResources().getDrawable(
					R.drawable.main_path_serach_bg_dark));
		} else {
			layout.setBackgroundDrawable(activity.getResources().getDrawable(
					R.drawable.main_path_serach_bg));
		}

		int padding = FeApp.getInstance().dpToPixels(8.0F);
		layout.setPadding(padding, padding, padding, padding);

		if (path == null) {
			// A null path hides the whole bar.
			layout.setVisibility(View.GONE);

		} else {
			layout.setVisibility(View.VISIBLE);
			ImageView upDirView = (ImageView) layout
					.findViewById(R.id.path_bar_upper_dir);
			upDirView.setOnClickListener(new UpDirClickListener(this, activity));
												
			Button pathView = (Button) layout.findViewById(R.id.path_bar_title);

			// The path button may be absent from the layout. In that case only the up button is
			// wired, and its icon keeps the layout's default.
			if (pathView != null) {

				if (FeApp.getSettings().getThemeSetting() == 1) {
					upDirView.setImageDrawable(activity.getResources()
							.getDrawable(R.drawable.btn_back_on_path_dark));
					pathView.setBackgroundDrawable(activity.getResources()
							.getDrawable(R.drawable.img_path_normal_icon_dark));
				} else {
					upDirView.setImageDrawable(activity.getResources()
							.getDrawable(R.drawable.btn_back_on_path));
					pathView.setBackgroundDrawable(activity.getResources()
							.getDrawable(R.drawable.img_path_normal_icon));
				}
				// This padding is in raw pixels, unlike the bar's 8 dp padding.
				pathView.setPadding(10, 8, 16, 8);
				pathView.setText(path);
				pathView.setOnClickListener(new PathClickListener(this, path));
			}
		}
	}

}
