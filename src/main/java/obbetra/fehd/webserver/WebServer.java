package obbetra.fehd.webserver;

import java.io.IOException;

import obbetra.fehd.settings.SettingsStore;

/**
 * The embedded web server: a ConnectionListener on the port, whose requests RequestHandler answers
 * with the servlets, for files under docroot.
 */
public class WebServer {

	private final ConnectionListener listener;

	/**
	 * Listens from here on; a port that cannot be opened fails here.
	 * 
	 * @param daemon
	 *            whether the listening thread is a daemon thread
	 */
	public WebServer(String docroot, int port, SettingsStore settings, boolean daemon) throws IOException {
		listener = new ConnectionListener(this, port, docroot, settings);
		listener.setDaemon(daemon);
		listener.start();
	}

	public void stop() throws IOException {
		listener.interrupt();
		listener.close();
	}
}
