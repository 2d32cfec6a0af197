package obbetra.fehd;

/**
 * Sends the checked feedback form to the service off the UI thread; a failure is dropped.
 */
class FeedbackSubmitThread extends Thread {
	final FeedbackActivity activity;
	private final String message;
	private final String email;
	private final String subject;
	private final String username;

	FeedbackSubmitThread(FeedbackActivity activity, String message, String email, String subject,
			String username) {
		this.activity = activity;
		this.message = message;
		this.email = email;
		this.subject = subject;
		this.username = username;
	}

	@Override
	public void run() {
		try {
			activity.sendOsTicket(message, email, username, subject);
		} catch (Exception e) {
		}
	}
}
