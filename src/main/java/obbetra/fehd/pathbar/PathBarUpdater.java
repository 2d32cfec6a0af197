/*
 * Posts a PathBarTask to the activity's UI thread for the given view, which must be a
 * RelativeLayout. A null view does nothing.
 */
package obbetra.fehd.pathbar;

import android.app.Activity;
import android.view.View;
import android.widget.RelativeLayout;

public class PathBarUpdater {

	public static void update(View pathView, String path,
			Activity activity) {

		if (pathView != null) {
			RelativeLayout pathlayout = (RelativeLayout) pathView;
			activity.runOnUiThread(new PathBarTask(pathlayout, activity,
					path));
		}
	}

}
