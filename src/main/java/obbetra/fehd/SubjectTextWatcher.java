package obbetra.fehd;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Clears the error that btnOK put on the feedback form's subject field once the text changes.
 */
class SubjectTextWatcher implements TextWatcher {
	final FeedbackActivity activity;

	SubjectTextWatcher(FeedbackActivity activity) {
		this.activity = activity;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		if (activity.subjectField.getError() != null) {
			activity.subjectField.setError(null);
		}
	}
}
