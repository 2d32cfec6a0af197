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
		// A duration of 0 is the short toast length.
		Toast.makeText(context, message, 0).show();
	}
}
