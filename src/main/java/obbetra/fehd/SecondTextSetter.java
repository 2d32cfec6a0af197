/*
 * When run, sets the activity's second text view to the string captured at construction.
 */
package obbetra.fehd;

class SecondTextSetter implements Runnable {
	final TapProcessActivity activity;
	private final String text;

	SecondTextSetter(TapProcessActivity tapProcessActivity, String text) {
		activity = tapProcessActivity;
		this.text = text;
	}

	@Override
	public void run() {
		activity.secondTextView.setText(text);
	}

}
