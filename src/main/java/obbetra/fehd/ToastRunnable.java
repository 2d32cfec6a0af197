/*
 * Shows a short toast with the given message in the given context when run; the stored activity
 * reference is not used by run.
 */
package obbetra.fehd;

import android.content.Context;

import org.holoeverywhere.widget.Toast;

class ToastRunnable implements Runnable {
	final TapProcessActivity activity;
	private final Context context;
	private final String message;

	ToastRunnable(TapProcessActivity tapProcessActivity, Context context, String message) {
		activity = tapProcessActivity;
		this.context = context;
		this.message = message;
	}

	@Override
	public void run() {
		Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
	}
}
