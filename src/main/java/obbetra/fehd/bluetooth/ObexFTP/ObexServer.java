package obbetra.fehd.bluetooth.ObexFTP;

import android.content.Context;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import javax.microedition.io.Connector;
import javax.obex.HeaderSet;
import javax.obex.Operation;
import javax.obex.ResponseCodes;
import javax.obex.ServerRequestHandler;
import javax.obex.SessionNotifier;

import obbetra.fehd.helper.AppUtils;

/**
 * The OBEX FTP server: offers the OBEX File Transfer service over Bluetooth and lets each client
 * that connects browse, get, put and delete the files under the shared folder. One ObexServer
 * answers one client connection.
 */
public class ObexServer extends ServerRequestHandler {

	/** The OBEX target of folder browsing, F9EC7BC4-953C-11D2-984E-525400DC9E09. */
	private static final byte[] FTP_TARGET = { (byte) 0xF9, (byte) 0xEC, (byte) 0x7B, (byte) 0xC4, (byte) 0x95,
			(byte) 0x3C, (byte) 0x11, (byte) 0xD2, (byte) 0x98, (byte) 0x4E, (byte) 0x52, (byte) 0x54, (byte) 0x00,
			(byte) 0xDC, (byte) 0x9E, (byte) 0x09 };
	private static final String FOLDER_LISTING = "x-obex/folder-listing";

	private static SessionNotifier notifier;

	private final File root;
	private File current;

	ObexServer(String rootPath) {
		root = new File(rootPath);
		current = root;
	}

	/**
	 * Registers the service and accepts clients on a thread of its own, until stop(). Fails when
	 * the device has no Bluetooth.
	 */
	public static synchronized void startServer(Context context, final String startPath) throws IOException {
		stop();
		final SessionNotifier n = (SessionNotifier) Connector.open("btgoep://localhost:" + Uuids.FTP
				+ ";name=OBEX File Transfer");
		notifier = n;
		Thread accept = new Thread("ObexServer") {
			@Override
			public void run() {
				try {
					for (;;)
						n.acceptAndOpen(new ObexServer(startPath));
				} catch (IOException e) {
					// the notifier was closed by stop()
				}
			}
		};
		accept.setDaemon(true);
		accept.start();
	}

	public static synchronized void stop() {
		if (notifier != null) {
			try {
				notifier.close();
			} catch (IOException e) {
			}
			notifier = null;
		}
	}

	@Override
	public int onConnect(HeaderSet request, HeaderSet reply) {
		try {
			if (!Arrays.equals((byte[]) request.getHeader(HeaderSet.TARGET), FTP_TARGET))
				return ResponseCodes.OBEX_HTTP_NOT_ACCEPTABLE;
		} catch (IOException e) {
			return ResponseCodes.OBEX_HTTP_BAD_REQUEST;
		}
		reply.setHeader(HeaderSet.WHO, FTP_TARGET);
		current = root;
		return ResponseCodes.OBEX_HTTP_OK;
	}

	@Override
	public int onSetPath(HeaderSet request, HeaderSet reply, boolean backup, boolean create) {
		try {
			String name = (String) request.getHeader(HeaderSet.NAME);
			File dir = current;
			if (backup) {
				if (current.equals(root))
					return ResponseCodes.OBEX_HTTP_NOT_FOUND;
				dir = current.getParentFile();
			}
			if (name == null || name.length() == 0) {
				if (!backup)
					dir = root;
			} else {
				dir = child(dir, name);
			}
			if (dir == null || !dir.isDirectory() && !(create && dir.mkdir()))
				return ResponseCodes.OBEX_HTTP_NOT_FOUND;
			current = dir;
			return ResponseCodes.OBEX_HTTP_OK;
		} catch (IOException e) {
			return ResponseCodes.OBEX_HTTP_BAD_REQUEST;
		}
	}

	@Override
	public int onGet(Operation op) {
		try {
			HeaderSet request = op.getReceivedHeaders();
			String name = (String) request.getHeader(HeaderSet.NAME);
			InputStream in;
			long length;
			if (FOLDER_LISTING.equals(request.getHeader(HeaderSet.TYPE))) {
				File dir = name == null || name.length() == 0 ? current : child(current, name);
				if (dir == null || !dir.isDirectory())
					return ResponseCodes.OBEX_HTTP_NOT_FOUND;
				byte[] listing = folderListing(dir).getBytes("UTF-8");
				in = new ByteArrayInputStream(listing);
				length = listing.length;
			} else {
				File f = child(current, name);
				if (f == null || !f.isFile())
					return ResponseCodes.OBEX_HTTP_NOT_FOUND;
				in = new FileInputStream(f);
				length = f.length();
			}
			HeaderSet reply = createHeaderSet();
			reply.setHeader(HeaderSet.LENGTH, Long.valueOf(length));
			op.sendHeaders(reply);
			AppUtils.copyStream(in, op.openOutputStream());
			op.close();
			return ResponseCodes.OBEX_HTTP_OK;
		} catch (IOException e) {
			return ResponseCodes.OBEX_HTTP_INTERNAL_ERROR;
		}
	}

	@Override
	public int onPut(Operation op) {
		try {
			String name = (String) op.getReceivedHeaders().getHeader(HeaderSet.NAME);
			if (name == null || name.length() == 0 || child(current, name) == null)
				return ResponseCodes.OBEX_HTTP_BAD_REQUEST;
			InputStream in = op.openInputStream();
			AppUtils.copyStream(in, new FileOutputStream(new File(current, name)));
			op.close();
			return ResponseCodes.OBEX_HTTP_OK;
		} catch (IOException e) {
			return ResponseCodes.OBEX_HTTP_INTERNAL_ERROR;
		}
	}

	/** A PUT without a body: deletes the named file or empty folder. */
	@Override
	public int onDelete(HeaderSet request, HeaderSet reply) {
		try {
			String name = (String) request.getHeader(HeaderSet.NAME);
			File f = child(current, name);
			if (f == null || !f.exists())
				return ResponseCodes.OBEX_HTTP_NOT_FOUND;
			return f.delete() ? ResponseCodes.OBEX_HTTP_OK : ResponseCodes.OBEX_HTTP_UNAUTHORIZED;
		} catch (IOException e) {
			return ResponseCodes.OBEX_HTTP_BAD_REQUEST;
		}
	}

	/** The named entry of dir; null when the name would lead out of it. */
	private static File child(File dir, String name) {
		return name == null || name.equals("..") || name.indexOf('/') >= 0 ? null : new File(dir, name);
	}

	/** The folder in the XML of x-obex/folder-listing. */
	private String folderListing(File dir) {
		SimpleDateFormat fmt = new SimpleDateFormat("yyyyMMdd'T'HHmmss'Z'", Locale.US);
		fmt.setTimeZone(TimeZone.getTimeZone("UTC"));
		StringBuilder sb = new StringBuilder("<?xml version=\"1.0\"?>\n"
				+ "<!DOCTYPE folder-listing SYSTEM \"obex-folder-listing.dtd\">\n<folder-listing version=\"1.0\">\n");
		if (!dir.equals(root))
			sb.append("<parent-folder/>\n");
		File[] files = dir.listFiles();
		if (files != null) {
			for (File f : files) {
				sb.append(f.isDirectory() ? "<folder" : "<file").append(" name=\"").append(xml(f.getName()))
						.append('"');
				if (!f.isDirectory())
					sb.append(" size=\"").append(f.length()).append('"');
				sb.append(" modified=\"").append(fmt.format(new Date(f.lastModified()))).append("\"/>\n");
			}
		}
		return sb.append("</folder-listing>\n").toString();
	}

	private static String xml(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}
}
