package obbetra.fehd;

/**
 * Clears the error that btnOK put on the feedback form's e-mail field once the text changes.
 */
class OtherFieldTextWatcher extends ContentTextWatcher {

	OtherFieldTextWatcher(FeedbackActivity activity) {
		super(activity.emailField);
	}
}
