package com.intel.bluetooth.obex;

import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;

import javax.microedition.io.StreamConnection;
import javax.microedition.io.StreamConnectionNotifier;
import javax.obex.ClientSession;
import javax.obex.SessionNotifier;

import com.intel.bluetooth.gcf.socket.SocketConnection;

/**
 * For tests: bluecove's OBEX sessions over TCP on 127.0.0.1 (a "tcpobex://:port" URL listens on
 * every address), with read timeouts. It sits in bluecove's package because bluecove lets only its
 * own packages build sessions around a stream.
 */
public class LoopbackSessionNotifier {

	public static SessionNotifier open(final ServerSocket socket) throws IOException {
		return new OBEXSessionNotifierImpl(new StreamConnectionNotifier() {
			public StreamConnection acceptAndOpen() throws IOException {
				Socket s = socket.accept();
				s.setSoTimeout(10000);
				return new SocketConnection(s);
			}

			public void close() throws IOException {
				socket.close();
			}
		}, new OBEXConnectionParams());
	}

	public static ClientSession connect(int port) throws IOException {
		Socket s = new Socket("127.0.0.1", port);
		s.setSoTimeout(10000);
		return new OBEXClientSessionImpl(new SocketConnection(s), new OBEXConnectionParams());
	}
}
