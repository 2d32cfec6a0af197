package obbetra.fehd.bluetooth.ObexFTP;

/**
 * Starts the OBEX FTP server on the folder once FeObexFTPServerService is created (startService
 * creates it later on the main thread), and stops the service when the server cannot start.
 */
public class ObexServerThread extends Thread {

	private final String startPath;

	public ObexServerThread(String startPath) {
		this.startPath = startPath;
	}

	@Override
	public void run() {
		FeObexFTPServerService service = FeObexFTPServerService.getInstance();
		for (int i = 0; service == null && i < 50; i++) {
			try {
				Thread.sleep(100);
			} catch (InterruptedException e) {
				return;
			}
			service = FeObexFTPServerService.getInstance();
		}
		if (service == null || !service.start(startPath))
			FeObexFTPServerService.stop();
	}
}
