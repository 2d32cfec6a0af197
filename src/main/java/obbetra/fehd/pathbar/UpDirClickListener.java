/*
 * Up-directory click handler that runs the activity's back-press handling. The activity must be a
 * FileLister, or the cast throws.
 */
package obbetra.fehd.pathbar;

import android.app.Activity;
import android.view.View;

import obbetra.fehd.FileLister;

class UpDirClickListener implements View.OnClickListener {
	final PathBarTask owner;
	private final Activity activity;

	UpDirClickListener(PathBarTask owner, Activity activity) {
		this.owner = owner;
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		FileLister lis = (FileLister) activity;
		lis.handleBackPress();
	}
}
