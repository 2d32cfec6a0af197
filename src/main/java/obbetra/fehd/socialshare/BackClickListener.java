/*
 * Makes a click on the login screen's back button act like the system back key for that activity.
 */
package obbetra.fehd.socialshare;

import android.view.View;

class BackClickListener implements View.OnClickListener {
	final SocialLoginActivity activity;

	BackClickListener(SocialLoginActivity loginActivity) {
		activity = loginActivity;
	}

	@Override
	public void onClick(View v) {
		activity.onBackPressed();

	}

}
