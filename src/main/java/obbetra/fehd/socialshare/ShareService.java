/*
 * Contract for a share target: start sharing text, send it, check login, replace the content and
 * report authorization.
 */
package obbetra.fehd.socialshare;

import android.content.Context;

public interface ShareService {

	public void startShare(String content, Context context);

	public boolean send();

	public boolean verifyCredentials(String uid, String password);

	public void setContent(String content);

	public boolean isAuthorized();

}
