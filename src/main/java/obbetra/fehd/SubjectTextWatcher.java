package obbetra.fehd;

/**
 * Clears the error that btnOK put on the feedback form's subject field once the text changes.
 */
class SubjectTextWatcher extends ContentTextWatcher {

	SubjectTextWatcher(FeedbackActivity activity) {
		super(activity.subjectField);
	}
}
