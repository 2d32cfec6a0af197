/*
 * Receiver side of the Wi-Fi transfer. A daemon thread accepts TCP connections on port 46195 and
 * hands each socket to the UI thread through a ReceiveDialogRunnable, while a DiscoveryThread is
 * started alongside it. handleConnection answers mode-1 senders with the acceptance byte, then
 * starts a ReceiveThread and registers it in the static sessions map under a growing id. A single
 * static instance is created by startReceiver and torn down by stopReceiver, which closes the
 * server sockets, leaves the multicast group and closes every registered session.
 */
package obbetra.fehd.wifisend;

import android.util.SparseArray;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.MulticastSocket;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.UnknownHostException;
import java.util.HashMap;
import java.util.Map;

import org.holoeverywhere.app.Activity;

import com.valvolio.java.Logger;
import obbetra.fehd.FeApp;
import obbetra.fehd.helper.AppUtils;
import obbetra.fehd.settings.SettingsStore;

public class WifiFileReceiver extends Thread {
	public static SparseArray<ReceiveThread> sessions = new SparseArray<ReceiveThread>();
	/**
	 * Maps a sender's host address to its mode; handleConnection reads it to decide whether to
	 * send the acceptance byte.
	 */
	public static Map<String, Integer> hostModes = new HashMap<String, Integer>();

	static int maxSessions = 251;
	int sessionId = 1;
	Activity activity;
	private ServerSocket listenSocket;
	private ServerSocket fileServerSocket;
	MulticastSocket multicastSocket;
	private static boolean running = false;
	private static WifiFileReceiver instance;

	public WifiFileReceiver(Activity activity) {
		this.activity = activity;
	}

	/**
	 * One call launches the DiscoveryThread as a daemon and then this thread's accept loop.
	 */
	public synchronized void start() {
		Thread discoveryThread = new DiscoveryThread(this);
		discoveryThread.setDaemon(true);
		discoveryThread.start();
		super.start();
	}

	public void run() {
		Socket socket;
		try {
			this.fileServerSocket = new ServerSocket(46195);
			// The loop runs until accept throws, which closing the server socket in stopServers
			// causes; the exception is only logged.
			while (true) {
				socket = this.fileServerSocket.accept();
				this.activity.runOnUiThread(new ReceiveDialogRunnable(this,
						socket));
			}
		} catch (IOException e) {
			Logger.debug("WiFiFileReceiver", e.getMessage(), e);
		}
	}

	void handleConnection(Socket socket) {
		int mode = 0;
		try {
			if (hostModes != null) {
				InetAddress address = socket.getInetAddress();
				if (address != null) {
					String host = address.getHostAddress();
					// A host missing from hostModes makes intValue throw; the catch below absorbs
					// it, leaving mode 0 with no reply sent.
					mode = hostModes.get(host).intValue();
					// mode 1: the sender waits for this acceptance byte
					if (mode == 1) {
						OutputStream outputStream = socket
								.getOutputStream();
						outputStream.write("1".getBytes());
						outputStream.flush();
					}
				}
			}
		} catch (Exception e) {
		}
		if (sessions == null) {
			sessions = new SparseArray<ReceiveThread>();
		}
		// The id grows by one before use, so the first connection gets 2, the next 3, and so on.
		this.sessionId = (1 + this.sessionId);
		ReceiveThread receiveThread = new ReceiveThread(this, socket,
				this.sessionId, mode);
		receiveThread.start();
		sessions.put(this.sessionId, receiveThread);
	}

	public static void refreshUi(Activity activity) {
		activity.runOnUiThread(new ReceiveSuccessRunnable(activity));
	}

	public void stopServers() {
		// running is cleared first, so isRunning reports false even if closing fails.
		running = false;
		try {
			if (this.listenSocket != null) {
                this.listenSocket.close();
            }
			if (this.fileServerSocket != null) {
                this.fileServerSocket.close();
            }
		} catch (IOException e) {
			Logger.warn(e);
		}
		// The socket leaves the discovery group before it is closed, and leave errors are ignored
		// so the close still runs.
		if (this.multicastSocket != null) {
			try {
				this.multicastSocket.leaveGroup(InetAddress
						.getByName("230.1.2.3"));
			} catch (UnknownHostException e) {
			} catch (IOException e) {
			}
			this.multicastSocket.close();
		}
		if (sessions == null || sessions.size() <= 0) {
			return;
		}
		// Every registered session's socket is closed and null entries are skipped; entries stay
		// in the map.
		for (int i = 0; i < sessions.size(); i++) {
			ReceiveThread receiveThread = sessions.valueAt(i);
			if (receiveThread == null) {
				continue;
			}
			receiveThread.closeSocket();
		}
	}

	/**
	 * 开始接收
	 * 
	 * @param activity
	 */
	public static void startReceiver(Activity activity) {
		// A Wi-Fi connection or an enabled hotspot is required; without either, nothing starts and
		// running keeps its old value.
		if (!AppUtils.isWifiConnected(activity) && !AppUtils.isWifiApEnabled(activity)) {
			return;
		}
		running = true;
		// Only the first call creates and starts the receiver; later calls just set running.
		if (instance == null) {
			instance = new WifiFileReceiver(activity);
			instance.setDaemon(true);
			instance.start();
		}
		// The SettingsStore is built only for its constructor's effect and is not kept.
		if (FeApp.getSettings() == null) {
			new SettingsStore(activity);
		}
	}

	public static void stopReceiver() {
		running = false;
		// Dropping the instance lets the next startReceiver build a fresh receiver with new server
		// sockets.
		if (instance != null) {
			instance.stopServers();
			instance = null;
		}
	}

	public static boolean isRunning() {
		return running;
	}
}
