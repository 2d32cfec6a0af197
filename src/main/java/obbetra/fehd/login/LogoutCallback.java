/*
 * Background task listener that calls the server's logout endpoint with auth headers. Local login
 * state is cleared only when the server answered.
 */
package obbetra.fehd.login;

import android.content.Context;

import com.valvolio.quicksend.QuickSendApi;
import com.valvolio.java.task2.ProgressTask;
import com.valvolio.java.task2.TaskListener;
import obbetra.fehd.R;
import obbetra.fehd.helper.AppUtils;
import obbetra.fehd.helper.NetworkUtil;
import obbetra.fehd.helper.ServerUrls;

class LogoutCallback implements TaskListener {

	private final Context context;

	LogoutCallback(Context context) {
		this.context = context;
	}

	@Override
	public void onPreExecute(ProgressTask task) {
		task.setTitle(R.string.tip, context);
		task.setMessageResource(R.string.quick_send_logouting, context);
	}

	@Override
	public void onBackground(ProgressTask task) {
		if (NetworkUtil.getJson(
				ServerUrls.logoutUrl(context), QuickSendApi.authHeaders(context), true) == null) {
			// The tag carries the outcome to onPostExecute, which casts it to Boolean. Both
			// branches set it, so that cast always finds a value.
			task.setTag(false);
		} else {
			task.setTag(true);
		}
	}

	@Override
	public void onPostExecute(ProgressTask task) {
		if ((Boolean) task.getTag()) {
			LoginHelper.clearLoginState(context);
			AppUtils.showToast(R.string.logout_ok);
		} else {
			// On failure the local login state is kept.
			AppUtils.showToast(R.string.logout_fail);
		}
	}

	@Override
	public void onCancelled(ProgressTask task) {
	}
}
