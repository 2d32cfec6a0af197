package obbetra.fehd.wifisend;

import android.os.Build;
import android.text.TextUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.MulticastSocket;
import java.net.SocketTimeoutException;
import java.util.HashMap;

import com.valvolio.java.Logger;
import com.valvolio.java.transfer.TransferIo;

class DiscoveryThread extends Thread {
	final WifiFileReceiver receiver;
	
	DiscoveryThread(WifiFileReceiver receiver) {
		this.receiver = receiver;
	}
	
	public void run() {

		try {
			// Stored on the receiver rather than locally, so the socket is shared with it while
			// this thread blocks in receive.
			receiver.multicastSocket = new MulticastSocket(46200);
			receiver.multicastSocket.joinGroup(InetAddress.getByName("230.1.2.3"));
			
			while (true) {
				// A fresh 64-byte buffer is used on each pass; DatagramPacket drops any bytes of a
				// longer datagram past 64.
				byte[] bytes = new byte[64];
				DatagramPacket packet = new DatagramPacket(bytes, bytes.length);
				
				try {
					receiver.multicastSocket.receive(packet);
				} catch (SocketTimeoutException e) {
					Logger.warn(e);
					receiver.multicastSocket.leaveGroup(InetAddress.getByName("230.1.2.3"));
					receiver.multicastSocket.joinGroup(InetAddress.getByName("230.1.2.3"));
					continue;
				}
				
				Logger.debug("receive from " + new String(packet.getData()));
				
				// getData returns the whole 64-byte buffer, not just the received length, so
				// parsing relies on the length prefixes.
				ByteArrayInputStream bais = new ByteArrayInputStream(packet.getData());
				String account = TransferIo.readPrefixedString(bais);
				
				if (account.equals("FileExpert")) {
					String host = packet.getAddress().getHostAddress();
					int port = Integer.parseInt(TransferIo.readPrefixedString(bais));
					
					// The mode field is a length followed by that many characters. Only lengths
					// under 2 are parsed, so a one-character mode like "2" becomes 2, while length
					// 0 or any longer value leaves mode 0.
					int length = TransferIo.readInt(bais);
					
					int mode = 0;
					
					if (length < 2) {
						try {
							String m = TransferIo.readString(bais, length);
							
							if (!TextUtils.isEmpty(m))
								mode = Integer.parseInt(m);
						} catch (Exception e) {
						}
					}
					
					// The map is created lazily; a later probe from the same host overwrites that
					// host's mode.
					if (WifiFileReceiver.hostModes == null)
						WifiFileReceiver.hostModes = new HashMap<String, Integer>();
					
					WifiFileReceiver.hostModes.put(host, mode);
					
					// Answer the announcing device with this device's model
					ByteArrayOutputStream baoz = new ByteArrayOutputStream(64);
					
					TransferIo.writeString(baoz, "FileExpert");
					TransferIo.writeString(baoz, Build.MODEL);
					TransferIo.writeString(baoz, "1");
					
					byte[] buffer = baoz.toByteArray();
					
					DatagramPacket sendPacket = new DatagramPacket(buffer, buffer.length, InetAddress.getByName(host), port);
					
					// A separate unbound socket sends the reply to the port named in the probe,
					// and it is closed even if send fails.
					DatagramSocket replySocket = new DatagramSocket();
					try {
						replySocket.send(sendPacket);
					} finally {
						replySocket.close();
					}
				}
			}
			
		} catch (IOException e) {
			Logger.warn(e);
		}
	}
}
