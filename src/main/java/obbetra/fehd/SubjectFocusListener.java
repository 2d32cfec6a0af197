package obbetra.fehd;

import android.view.View;

/**
 * Shows the cursor in the feedback form's subject field while it has focus.
 */
class SubjectFocusListener implements View.OnFocusChangeListener {
	final FeedbackActivity activity;

	SubjectFocusListener(FeedbackActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		activity.subjectField.setCursorVisible(hasFocus);
	}
}
