package obbetra.fehd.stats;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

import obbetra.fehd.FeApp;
import obbetra.fehd.UpdateChecker;

/**
 * Reports that an app offered by a message was installed. lastStatus holds the package and
 * messageId the message while the install screen is open; FileLister clears both afterwards.
 */
public class StatReporter {

	public static String lastStatus = "";
	public static int messageId = 0;

	/** Sends the report for the current package and message on a background thread. */
	public static void sendAsync(Context context) {
		try {
			JSONObject data = new JSONObject();
			data.put("MsgId", messageId);
			data.put("Pkg", lastStatus);
			data.put("Channel", UpdateChecker.getChannel(context));
			String account = FeApp.getSettings() != null ? FeApp.getSettings().getUsername() : null;
			data.put("Account", account == null ? "" : account);
			JSONObject request = new JSONObject();
			request.put("Type", "msginstalled");
			request.put("PID", "PID_PLACEHOLDER");
			request.put("Data", data);
			new StatReportThread(request).start();
		} catch (JSONException e) {
		}
	}
}
