package obbetra.fehd;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Clears the error that btnOK put on the feedback form's e-mail field once the text changes.
 */
class OtherFieldTextWatcher implements TextWatcher {
	final FeedbackActivity activity;

	OtherFieldTextWatcher(FeedbackActivity activity) {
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
		if (activity.emailField.getError() != null) {
			activity.emailField.setError(null);
		}
	}
}
