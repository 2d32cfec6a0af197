package obbetra.fehd;

import android.view.View;

/**
 * Shows the cursor in the feedback form's content field while it has focus.
 */
class ContentFocusListener implements View.OnFocusChangeListener {
	final FeedbackActivity activity;

	ContentFocusListener(FeedbackActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		activity.messageField.setCursorVisible(hasFocus);
	}
}
