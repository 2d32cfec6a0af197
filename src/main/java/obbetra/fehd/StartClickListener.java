package obbetra.fehd;

import android.view.View;

/**
 * "Start" on the GCloud guide: closes the guide.
 */
class StartClickListener implements View.OnClickListener {
	final GcloudSubsActivity activity;

	StartClickListener(GcloudSubsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}
}
