package obbetra.fehd;

import android.view.View;

/**
 * Shows the cursor in the feedback form's email field while it has focus.
 */
class EmailFocusListener implements View.OnFocusChangeListener {
	final FeedbackActivity activity;

	EmailFocusListener(FeedbackActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		activity.emailField.setCursorVisible(hasFocus);
	}
}
