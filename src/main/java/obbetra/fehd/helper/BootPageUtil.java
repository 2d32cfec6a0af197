package obbetra.fehd.helper;

import android.app.Activity;
import android.app.Dialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import obbetra.fehd.FileLister;

/**
 * Shows guide ("boot") pages over the main screen, one after another; a tap on a page shows the
 * next one, and a tap on the last closes them.
 */
public class BootPageUtil {

	/**
	 * Each page is {drawable, string}, shown in layout through @android:id/icon and
	 * @android:id/text1.
	 */
	public static void showBootPage(int[][] pages, int layout) {
		int[] layouts = new int[pages.length];
		java.util.Arrays.fill(layouts, layout);
		start(layouts, pages);
	}

	/**
	 * Shows each layout as it is.
	 */
	public static void showBootPages(int[] layouts) {
		start(layouts, null);
	}

	public static void show(int[] layouts) {
		showBootPages(layouts);
	}

	private static void start(int[] layouts, int[][] pages) {
		Activity activity = FileLister.getInstance();
		if (activity != null && layouts.length > 0) {
			activity.runOnUiThread(new Pager(activity, layouts, pages));
		}
	}

	private static class Pager implements Runnable, View.OnClickListener {
		private final Activity activity;
		private final int[] layouts;
		private final int[][] pages;
		private Dialog dialog;
		private int index;

		Pager(Activity activity, int[] layouts, int[][] pages) {
			this.activity = activity;
			this.layouts = layouts;
			this.pages = pages;
		}

		public void run() {
			dialog = new Dialog(activity, android.R.style.Theme_Translucent_NoTitleBar);
			showPage();
			dialog.show();
		}

		private void showPage() {
			View view = LayoutInflater.from(activity).inflate(layouts[index], null);
			if (pages != null) {
				((ImageView) view.findViewById(android.R.id.icon)).setImageResource(pages[index][0]);
				((TextView) view.findViewById(android.R.id.text1)).setText(pages[index][1]);
			}
			view.setOnClickListener(this);
			dialog.setContentView(view);
		}

		public void onClick(View v) {
			index++;
			if (index < layouts.length) {
				showPage();
			} else {
				dialog.dismiss();
			}
		}
	}
}
