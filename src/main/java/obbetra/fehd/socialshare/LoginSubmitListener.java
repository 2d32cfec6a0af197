/*
 * Reads the typed account and password from the login activity, passes them to the share service
 * stored for the activity's mode, asks that service to send, then closes the screen.
 */
package obbetra.fehd.socialshare;

import android.view.View;

class LoginSubmitListener implements View.OnClickListener {
	final SocialLoginActivity activity;

	LoginSubmitListener(SocialLoginActivity loginActivity) {
		activity = loginActivity;
	}

	@Override
	public void onClick(View view) {
		String account = activity.accountInput.getText().toString();
		String password = activity.passwordInput.getText().toString();

		ShareService shareService = ShareManager
				.getService(activity.loginMode);
		shareService.verifyCredentials(account,
				password);
		shareService.send();
		activity.finish();
	}

}
