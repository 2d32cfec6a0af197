/*
 * Stores the signed-in user's name after an interactive login. It reads the result of the "me"
 * profile request and saves that name in the account store under the login path.
 */
package obbetra.fehd.dataprovider.cloud.skydrive;

import com.microsoft.live.LiveOperation;
import com.microsoft.live.LiveOperationException;
import com.microsoft.live.LiveOperationListener;
import com.microsoft.live.User;

import org.json.JSONObject;

import obbetra.fehd.FileLister;
import obbetra.fehd.dataprovider.cloudaccount.AccountStore;

class ProfileListener implements LiveOperationListener {

	final ProfileLoginListener listener;
	private final String path;

	ProfileListener(ProfileLoginListener listener, String path) {
		this.listener = listener;
		this.path = path;
	}

	@Override
	public void onError(LiveOperationException exception, LiveOperation operation) {
	}

	@Override
	public void onComplete(LiveOperation operation) {
		JSONObject result = operation.getResult();
		// A result with an "error" key stores nothing. After a put, the store is saved at once so
		// the account persists.
		if (!result.has("error")) {
			User user = new User(result);
			AccountStore.getInstance(FileLister.getInstance()).putAccount(
					path, user.getName());
			AccountStore.getInstance(FileLister.getInstance()).save();
		}
	}
}
