package obbetra.fehd;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

/**
 * Clears the error that btnOK put on the feedback form's message field once the text changes;
 * the watchers of the other fields do the same for theirs.
 */
class ContentTextWatcher implements TextWatcher {
	private final EditText field;

	ContentTextWatcher(FeedbackActivity activity) {
		this(activity.messageField);
	}

	ContentTextWatcher(EditText field) {
		this.field = field;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		if (field.getError() != null) {
			field.setError(null);
		}
	}
}
