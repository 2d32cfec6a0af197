package obbetra.fehd.ftpserver;

import obbetra.fehd.settings.AppSettings2;

/**
 * Checks a session's user name and password against the ones of the FTP settings.
 */
public class FtpLoginHandler {

	public boolean login(String user, String password) {
		AppSettings2 settings = new AppSettings2(AppContextHolder.getContext());
		return settings.getFtpUserName().equals(user) && settings.getFtpPassword().equals(password);
	}
}
