package obbetra.fehd;

/**
 * Clears the error that btnOK put on the feedback form's user name field once the text changes.
 */
class UsernameTextWatcher extends ContentTextWatcher {

	UsernameTextWatcher(FeedbackActivity activity) {
		super(activity.usernameField);
	}
}
