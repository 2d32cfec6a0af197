package obbetra.fehd.ftpserver;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import obbetra.fehd.helper.AppUtils;

/**
 * One FTP client's control connection. After USER and PASS (checked by the FtpLoginHandler) it
 * lists, changes folder, downloads, uploads, deletes, renames and makes folders under the shared
 * folder of FTPServerService, which the client sees as "/". Data goes over a passive (PASV, EPSV)
 * or an active (PORT) connection; every transfer is binary.
 */
public class FtpSession extends Thread {

	private static final int DATA_TIMEOUT = 20000;

	private final Socket socket;
	private final FtpLoginHandler loginHandler;
	private final FtpStorageMode storageMode;
	private String encoding;

	private final File root;
	private File cwd;
	private Writer out;
	private String user;
	private boolean loggedIn = false;
	private ServerSocket passiveSocket;
	private InetSocketAddress activeAddress;
	private File renameFrom;

	public FtpSession(Socket socket, FtpLoginHandler loginHandler, FtpStorageMode storageMode, String encoding) {
		this.socket = socket;
		this.loginHandler = loginHandler;
		this.storageMode = storageMode;
		this.encoding = encoding;
		File dir = new File(FTPServerService.rootDir);
		try {
			dir = dir.getCanonicalFile();
		} catch (IOException e) {
			// keep the path as given
		}
		root = dir;
		cwd = dir;
	}

	/** The encoding of commands, replies and file names. */
	public void setEncoding(String encoding) {
		this.encoding = encoding;
	}

	public void close() {
		try {
			socket.close();
		} catch (IOException e) {
		}
	}

	@Override
	public void run() {
		try {
			BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), encoding));
			out = new OutputStreamWriter(socket.getOutputStream(), encoding);
			reply(220, "FTP server ready");
			String line;
			while ((line = in.readLine()) != null) {
				int sp = line.indexOf(' ');
				String cmd = (sp < 0 ? line : line.substring(0, sp)).toUpperCase(Locale.US);
				String arg = sp < 0 ? "" : line.substring(sp + 1);
				if (!command(cmd, arg))
					break;
			}
		} catch (IOException e) {
			// the client went away
		} finally {
			close();
			closePassive();
		}
	}

	/**
	 * Answers one command; false when the session ends.
	 */
	private boolean command(String cmd, String arg) throws IOException {
		if (cmd.equals("USER")) {
			user = arg;
			loggedIn = false;
			reply(331, "Password required");
			return true;
		} else if (cmd.equals("PASS")) {
			loggedIn = loginHandler.login(user, arg);
			reply(loggedIn ? 230 : 530, loggedIn ? "Logged in" : "Login incorrect");
			return true;
		} else if (cmd.equals("QUIT")) {
			reply(221, "Goodbye");
			return false;
		} else if (!loggedIn) {
			reply(530, "Not logged in");
			return true;
		}

		if (cmd.equals("SYST")) {
			reply(215, "UNIX Type: L8");
		} else if (cmd.equals("FEAT")) {
			out.write("211-Features:\r\n SIZE\r\n MDTM\r\n UTF8\r\n EPSV\r\n PASV\r\n");
			reply(211, "End");
		} else if (cmd.equals("NOOP") || cmd.equals("OPTS") || cmd.equals("TYPE") || cmd.equals("MODE")
				|| cmd.equals("STRU")) {
			reply(200, "OK");
		} else if (cmd.equals("PWD") || cmd.equals("XPWD")) {
			reply(257, "\"" + virtualPath(cwd) + "\" is the current directory");
		} else if (cmd.equals("CWD") || cmd.equals("XCWD")) {
			File dir = resolve(arg);
			if (dir != null && dir.isDirectory()) {
				cwd = dir;
				reply(250, "Directory changed to " + virtualPath(cwd));
			} else {
				reply(550, "No such directory");
			}
		} else if (cmd.equals("CDUP") || cmd.equals("XCUP")) {
			File up = resolve("..");
			cwd = up == null ? root : up;
			reply(250, "Directory changed to " + virtualPath(cwd));
		} else if (cmd.equals("PASV") || cmd.equals("EPSV")) {
			closePassive();
			activeAddress = null;
			passiveSocket = new ServerSocket(0, 1, socket.getLocalAddress());
			passiveSocket.setSoTimeout(DATA_TIMEOUT);
			int port = passiveSocket.getLocalPort();
			if (cmd.equals("EPSV"))
				reply(229, "Entering Extended Passive Mode (|||" + port + "|)");
			else
				reply(227, "Entering Passive Mode (" + socket.getLocalAddress().getHostAddress().replace('.', ',')
						+ "," + (port >> 8) + "," + (port & 0xff) + ")");
		} else if (cmd.equals("PORT")) {
			String[] p = arg.split(",");
			closePassive();
			InetSocketAddress addr = new InetSocketAddress(p[0] + "." + p[1] + "." + p[2] + "." + p[3],
					Integer.parseInt(p[4].trim()) * 256 + Integer.parseInt(p[5].trim()));
			if (!socket.getInetAddress().equals(addr.getAddress())) {
				activeAddress = null;
				reply(501, "PORT address must be the client's address");
				return true;
			}
			activeAddress = addr;
			reply(200, "PORT command successful");
		} else if (cmd.equals("LIST") || cmd.equals("NLST")) {
			// options such as "-la" that clients put before the path are ignored
			String path = arg;
			while (path.startsWith("-")) {
				int sp = path.indexOf(' ');
				path = sp < 0 ? "" : path.substring(sp + 1);
			}
			File dir = resolve(path);
			if (dir == null || !dir.exists()) {
				reply(550, "No such file or directory");
				return true;
			}
			File[] files = dir.isDirectory() ? dir.listFiles() : new File[] { dir };
			StringBuilder sb = new StringBuilder();
			if (files != null) {
				for (File f : files)
					sb.append(cmd.equals("NLST") ? f.getName() : listLine(f)).append("\r\n");
			}
			sendData(sb.toString().getBytes(encoding));
		} else if (cmd.equals("RETR")) {
			File f = resolve(arg);
			if (f == null || !f.isFile()) {
				reply(550, "No such file");
				return true;
			}
			Socket data = openData();
			if (data == null)
				return true;
			InputStream in = null;
			try {
				in = new FileInputStream(f);
				AppUtils.copyStream(in, data.getOutputStream());
			} finally {
				if (in != null)
					in.close();
				data.close();
			}
			reply(226, "Transfer complete");
		} else if (cmd.equals("STOR") || cmd.equals("APPE")) {
			File f = resolve(arg);
			if (f == null || f.isDirectory()) {
				reply(553, "Cannot store here");
				return true;
			}
			Socket data = openData();
			if (data == null)
				return true;
			OutputStream fileOut = null;
			try {
				fileOut = new FileOutputStream(f, cmd.equals("APPE"));
				AppUtils.copyStream(data.getInputStream(), fileOut);
			} finally {
				if (fileOut != null)
					fileOut.close();
				data.close();
			}
			NetUtils.scanMedia(f.getPath());
			reply(226, "Transfer complete");
		} else if (cmd.equals("DELE")) {
			File f = resolve(arg);
			if (f != null && f.isFile() && f.delete()) {
				NetUtils.rescanMedia(f.getPath());
				reply(250, "File deleted");
			} else {
				reply(550, "Cannot delete");
			}
		} else if (cmd.equals("RMD") || cmd.equals("XRMD")) {
			File f = resolve(arg);
			if (f != null && f.isDirectory() && !f.equals(root) && f.delete())
				reply(250, "Directory removed");
			else
				reply(550, "Cannot remove directory");
		} else if (cmd.equals("MKD") || cmd.equals("XMKD")) {
			File f = resolve(arg);
			if (f != null && f.mkdir())
				reply(257, "\"" + virtualPath(f) + "\" created");
			else
				reply(550, "Cannot create directory");
		} else if (cmd.equals("RNFR")) {
			renameFrom = resolve(arg);
			if (renameFrom != null && renameFrom.exists()) {
				reply(350, "Ready for RNTO");
			} else {
				renameFrom = null;
				reply(550, "No such file or directory");
			}
		} else if (cmd.equals("RNTO")) {
			File to = resolve(arg);
			if (renameFrom != null && to != null && renameFrom.renameTo(to)) {
				NetUtils.rescanMedia(renameFrom.getPath());
				NetUtils.scanMedia(to.getPath());
				reply(250, "Renamed");
			} else {
				reply(553, "Cannot rename");
			}
			renameFrom = null;
		} else if (cmd.equals("SIZE")) {
			File f = resolve(arg);
			if (f != null && f.isFile())
				reply(213, String.valueOf(f.length()));
			else
				reply(550, "No such file");
		} else if (cmd.equals("MDTM")) {
			File f = resolve(arg);
			if (f != null && f.exists()) {
				SimpleDateFormat fmt = new SimpleDateFormat("yyyyMMddHHmmss", Locale.US);
				fmt.setTimeZone(TimeZone.getTimeZone("GMT"));
				reply(213, fmt.format(new Date(f.lastModified())));
			} else {
				reply(550, "No such file");
			}
		} else {
			reply(502, "Command not implemented");
		}
		return true;
	}

	private void reply(int code, String text) throws IOException {
		out.write(code + " " + text + "\r\n");
		out.flush();
	}

	/**
	 * The file that a client's path names, from "/" (the shared folder) or from the current
	 * folder; null when it would lead out of the shared folder.
	 */
	private File resolve(String path) {
		File f = new File(path.startsWith("/") ? root : cwd, path);
		try {
			f = f.getCanonicalFile();
		} catch (IOException e) {
			return null;
		}
		String top = root.getPath();
		if (f.equals(root) || f.getPath().startsWith(top.endsWith("/") ? top : top + "/"))
			return f;
		return null;
	}

	private String virtualPath(File f) {
		String p = f.getPath().substring(root.getPath().length());
		if (!p.startsWith("/"))
			p = "/" + p;
		return p;
	}

	private String listLine(File f) {
		long time = f.lastModified();
		boolean old = Math.abs(System.currentTimeMillis() - time) > 180L * 24 * 3600 * 1000;
		SimpleDateFormat fmt = new SimpleDateFormat(old ? "MMM dd  yyyy" : "MMM dd HH:mm", Locale.US);
		return String.format(Locale.US, "%s 1 owner group %13d %s %s",
				f.isDirectory() ? "drwxr-xr-x" : "-rw-r--r--", f.length(), fmt.format(new Date(time)), f.getName());
	}

	private void sendData(byte[] bytes) throws IOException {
		Socket data = openData();
		if (data == null)
			return;
		try {
			data.getOutputStream().write(bytes);
		} finally {
			data.close();
		}
		reply(226, "Transfer complete");
	}

	/**
	 * Opens the data connection of the last PASV, EPSV or PORT and says so; null, with a 425
	 * answer, when there is none.
	 */
	private Socket openData() throws IOException {
		Socket data = null;
		try {
			if (passiveSocket != null) {
				data = passiveSocket.accept();
			} else if (activeAddress != null) {
				data = new Socket();
				data.connect(activeAddress, DATA_TIMEOUT);
			}
		} catch (IOException e) {
			data = null;
		} finally {
			closePassive();
			activeAddress = null;
		}
		if (data == null) {
			reply(425, "Cannot open data connection");
			return null;
		}
		reply(150, "Opening BINARY mode data connection");
		return data;
	}

	private void closePassive() {
		if (passiveSocket != null) {
			try {
				passiveSocket.close();
			} catch (IOException e) {
			}
			passiveSocket = null;
		}
	}
}
