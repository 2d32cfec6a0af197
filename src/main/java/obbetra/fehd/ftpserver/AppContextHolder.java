package obbetra.fehd.ftpserver;

import android.content.Context;

/**
 * The application context of the FTP server, for the code that runs without one (the media scans
 * of NetUtils, the settings read at login). FTPServerService sets it when created.
 */
public class AppContextHolder {

	private static Context context;

	public static Context getContext() {
		return context;
	}

	static void setContext(Context c) {
		context = c;
	}
}
