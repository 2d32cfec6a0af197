package obbetra.fehd;

import android.view.View;

import com.valvolio.inappbuilling.InAppBilling;

/**
 * "Subscribe" on the GCloud guide: starts the purchase of the advanced GCloud subscription and
 * closes the guide.
 */
class SubClickListener implements View.OnClickListener {
	final GcloudSubsActivity activity;

	SubClickListener(GcloudSubsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		InAppBilling.buySubscription(activity, "hd_google_advanced_account", "professional");
		activity.finish();
	}
}
