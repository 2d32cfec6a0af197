package obbetra.fehd;

import android.view.View;

/**
 * "Cancel" on the GCloud guide: closes it without subscribing.
 */
class CancelClickListener implements View.OnClickListener {
	final GcloudSubsActivity activity;

	CancelClickListener(GcloudSubsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}
}
