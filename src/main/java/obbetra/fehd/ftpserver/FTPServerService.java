package obbetra.fehd.ftpserver;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.os.IBinder;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;

import obbetra.fehd.settings.SettingsStore;

/**
 * The FTP server, started and stopped by ShareServiceManager. It shares the folder of the intent's
 * "rootdir" (else the settings' shared path, else the external storage) on the port of the FTP
 * settings, with an FtpListenerThread that starts one FtpSession per client.
 */
public class FTPServerService extends Service {

	/** The shared folder; the sessions started from here on see it as "/". */
	static String rootDir;

	private FtpListenerThread listener;
	private final List<FtpSession> sessions = new ArrayList<FtpSession>();

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		AppContextHolder.setContext(getApplicationContext());
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		SettingsStore settings = new SettingsStore(this);
		String dir = intent == null ? null : intent.getStringExtra("rootdir");
		if (dir == null)
			dir = settings.getShareAllPath();
		if (dir == null)
			dir = Environment.getExternalStorageDirectory().getPath();
		rootDir = dir;
		if (listener == null) {
			try {
				ServerSocket serverSocket = new ServerSocket();
				serverSocket.setReuseAddress(true);
				serverSocket.bind(new InetSocketAddress(settings.getFtpPort()));
				listener = new FtpListenerThread(serverSocket, this);
				listener.start();
			} catch (IOException e) {
				e.printStackTrace();
				stopSelf();
			}
		}
		return START_STICKY;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (listener != null)
			listener.closeServer();
		synchronized (sessions) {
			for (FtpSession session : sessions)
				session.close();
			sessions.clear();
		}
	}

	public void addSession(FtpSession session) {
		synchronized (sessions) {
			for (int i = sessions.size() - 1; i >= 0; i--) {
				if (!sessions.get(i).isAlive())
					sessions.remove(i);
			}
			sessions.add(session);
		}
	}

	/**
	 * The device's address on Wi-Fi, or null when it has none.
	 */
	public static InetAddress getLocalInetAddress(Context c) {
		WifiManager wifi = (WifiManager) c.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		if (wifi == null || wifi.getConnectionInfo() == null)
			return null;
		int ip = wifi.getConnectionInfo().getIpAddress();
		return ip == 0 ? null : NetUtils.intToAddress(ip);
	}
}
