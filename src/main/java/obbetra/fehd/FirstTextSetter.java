/*
 * When run, sets the activity's first text view to the string captured at construction.
 */
package obbetra.fehd;

class FirstTextSetter implements Runnable {
	final TapProcessActivity activity;
	private final String text;
	FirstTextSetter(TapProcessActivity tapProcessActivity, String text) {
		activity = tapProcessActivity;
		this.text = text;
	}


	@Override
	public void run() {
		activity.firstTextView.setText(text);
	}
}
