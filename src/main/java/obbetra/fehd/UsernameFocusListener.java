package obbetra.fehd;

import android.view.View;

/**
 * Shows the cursor in the feedback form's username field while it has focus.
 */
class UsernameFocusListener implements View.OnFocusChangeListener {
	final FeedbackActivity activity;

	UsernameFocusListener(FeedbackActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		activity.usernameField.setCursorVisible(hasFocus);
	}
}
