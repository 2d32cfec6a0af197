package obbetra.fehd.ftpserver;

import obbetra.fehd.settings.SettingsStore;

/**
 * Checks a session's user name and password against the ones of the FTP settings.
 */
public class FtpLoginHandler {

	public boolean login(String user, String password) {
		SettingsStore settings = new SettingsStore(AppContextHolder.getContext());
		return settings.getFtpUserName().equals(user) && settings.getFtpPassword().equals(password);
	}
}
