/*
 * Accepts FTP clients in a loop on the given server socket. Each client gets an FtpSession with a
 * new login handler, local storage and the configured encoding; the session is started and then
 * registered with the service.
 */
package obbetra.fehd.ftpserver;

import java.net.ServerSocket;
import java.net.Socket;

import obbetra.fehd.settings.SettingsStore;

public class FtpListenerThread extends Thread {
	ServerSocket serverSocket;
	FTPServerService service;
	SettingsStore settings;

	public FtpListenerThread(ServerSocket serverSocket, FTPServerService service) {
		this.serverSocket = serverSocket;
		this.service = service;
		this.settings = new SettingsStore(service);
	}

	/**
	 * Closing the socket makes a blocked accept in run throw, which ends the accept loop.
	 */
	public void closeServer() {
		try {
			serverSocket.close();
		} catch (Exception ex) {
		}
	}

	@Override
	public void run() {
		try {
			for (;;) {
				Socket sock = serverSocket.accept();

				FtpSession sess = new FtpSession(sock, new FtpLoginHandler(),
						FtpStorageMode.LOCAL, settings.getFtpEncoding());

				sess.setEncoding(settings.getFtpEncoding());
				sess.start();
				service.addSession(sess);
			}
		} catch (Exception ex) {
		}
	}
}
