package obbetra.fehd.ftpserver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ServiceController;

import obbetra.fehd.FeApp;

/**
 * The FTP server (job 63) with a raw socket client on 127.0.0.1. FTPServerService binds its port
 * on every address, so the sessions are served by the service's own FtpListenerThread on a
 * loopback socket; the service's start is checked through its port-taken branch.
 */
@RunWith(RobolectricTestRunner.class)
public class FtpServerTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private ServiceController<FTPServerService> controller;
	private FtpListenerThread listener;
	private Socket control;
	private BufferedReader in;
	private File root;

	private void startServer() throws Exception {
		root = tmp.newFolder("share");
		controller = Robolectric.buildService(FTPServerService.class).create();
		FTPServerService.rootDir = root.getPath();
		ServerSocket socket = new ServerSocket(0, 5, InetAddress.getLoopbackAddress());
		listener = new FtpListenerThread(socket, controller.get());
		listener.start();
		control = new Socket(InetAddress.getLoopbackAddress(), socket.getLocalPort());
		control.setSoTimeout(10000);
		in = new BufferedReader(new InputStreamReader(control.getInputStream(), "UTF-8"));
		assertEquals(220, code(in.readLine()));
	}

	@After
	public void stopServer() throws Exception {
		if (listener != null)
			listener.closeServer();
		if (controller != null)
			controller.destroy();
		if (control != null)
			control.close();
	}

	private static int code(String reply) {
		return Integer.parseInt(reply.substring(0, 3));
	}

	/** Sends a command and returns its (last) reply line. */
	private String cmd(String line) throws Exception {
		control.getOutputStream().write((line + "\r\n").getBytes("UTF-8"));
		String reply = in.readLine();
		while (reply.charAt(3) == '-')
			reply = in.readLine();
		return reply;
	}

	private Socket pasv() throws Exception {
		String reply = cmd("PASV");
		Matcher m = Pattern.compile("\\((\\d+),(\\d+),(\\d+),(\\d+),(\\d+),(\\d+)\\)").matcher(reply);
		assertTrue(reply, m.find());
		assertEquals("127.0.0.1", m.group(1) + "." + m.group(2) + "." + m.group(3) + "." + m.group(4));
		Socket data = new Socket(InetAddress.getLoopbackAddress(),
				Integer.parseInt(m.group(5)) * 256 + Integer.parseInt(m.group(6)));
		data.setSoTimeout(10000);
		return data;
	}

	/** A download command (LIST, RETR) over a passive connection: the bytes received. */
	private String receive(String command) throws Exception {
		Socket data = pasv();
		assertEquals(150, code(cmd(command)));
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		InputStream din = data.getInputStream();
		byte[] b = new byte[4096];
		int n;
		while ((n = din.read(b)) != -1)
			buf.write(b, 0, n);
		data.close();
		assertEquals(226, code(in.readLine()));
		return buf.toString("UTF-8");
	}

	private void login(String user, String password) throws Exception {
		assertEquals(331, code(cmd("USER " + user)));
		assertEquals(230, code(cmd("PASS " + password)));
	}

	@Test
	public void clientLogsInListsDownloadsUploadsAndManagesFiles() throws Exception {
		startServer();
		Files.write(new File(root, "a.txt").toPath(), "hello".getBytes("UTF-8"));
		login("fe", "filexpert"); // the settings' default user

		assertTrue(cmd("PWD").contains("\"/\""));
		String list = receive("LIST -la");
		assertTrue(list, list.startsWith("-rw-r--r--") && list.trim().endsWith(" a.txt") && list.contains(" 5 "));
		assertEquals("hello", receive("RETR a.txt"));

		Socket data = pasv();
		assertEquals(150, code(cmd("STOR up.bin")));
		OutputStream out = data.getOutputStream();
		out.write(new byte[] { 1, 2, 3 });
		data.close();
		assertEquals(226, code(in.readLine()));
		assertEquals(3, new File(root, "up.bin").length());

		assertEquals(257, code(cmd("MKD dir")));
		assertTrue(new File(root, "dir").isDirectory());
		assertEquals(350, code(cmd("RNFR up.bin")));
		assertEquals(250, code(cmd("RNTO /dir/moved.bin")));
		assertTrue(new File(root, "dir/moved.bin").isFile());
		assertFalse(new File(root, "up.bin").exists());

		assertEquals(250, code(cmd("CWD dir")));
		assertTrue(cmd("PWD").contains("\"/dir\""));
		assertEquals(250, code(cmd("DELE moved.bin")));
		assertFalse(new File(root, "dir/moved.bin").exists());
		assertEquals(550, code(cmd("CWD ../..")));
		assertEquals(250, code(cmd("CDUP")));
		assertTrue(cmd("PWD").contains("\"/\""));
		assertEquals(221, code(cmd("QUIT")));
	}

	@Test
	public void wrongPasswordIsRefusedAndNothingWorksBeforeLogin() throws Exception {
		startServer();
		FeApp.getSettings().setFtpUserName("bob");
		FeApp.getSettings().setFtpPassword("pw");
		assertEquals(331, code(cmd("USER bob")));
		assertEquals(530, code(cmd("PASS wrong")));
		assertEquals(530, code(cmd("PASV")));
		assertEquals(530, code(cmd("CWD /")));
		assertEquals(331, code(cmd("USER fe")));
		assertEquals(530, code(cmd("PASS filexpert")));
		login("bob", "pw");
	}

	@Test
	public void pathsAboveTheSharedFolderAreRefused() throws Exception {
		startServer();
		Files.write(new File(root.getParentFile(), "outside.txt").toPath(), "x".getBytes("UTF-8"));
		new File(root.getParentFile(), "share2").mkdir(); // shares the root's name as a prefix
		login("fe", "filexpert");
		assertEquals(550, code(cmd("CWD /..")));
		assertEquals(550, code(cmd("CWD ../share2")));
		assertEquals(550, code(cmd("RETR ../outside.txt")));
		assertEquals(553, code(cmd("STOR /../new.txt")));
		assertEquals(550, code(cmd("DELE ../outside.txt")));
		assertEquals(550, code(cmd("MKD ../share2/x")));
		assertEquals(350, code(cmd("RNFR /")));
		assertEquals(553, code(cmd("RNTO ../moved")));
		assertTrue(new File(root.getParentFile(), "outside.txt").exists());
		assertFalse(new File(root.getParentFile(), "share2/x").exists());
		assertTrue(root.isDirectory());
	}

	@Test
	public void serviceSharesTheIntentsFolderAndStopsItselfWhenThePortIsTaken() throws Exception {
		ServerSocket taken = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
		try {
			FeApp.getSettings().setFtpPort(taken.getLocalPort());
			Intent intent = new Intent(FeApp.getInstance(), FTPServerService.class).putExtra("rootdir", "/sdcard/Music");
			controller = Robolectric.buildService(FTPServerService.class, intent).create().startCommand(0, 1);
			assertEquals("/sdcard/Music", FTPServerService.rootDir);
			assertTrue(Shadows.shadowOf(controller.get()).isStoppedBySelf());

			// restarted without an intent, it shares the settings' folder
			FeApp.getSettings().setShareAllPath("/sdcard/Download");
			controller.get().onStartCommand(null, 0, 2);
			assertEquals("/sdcard/Download", FTPServerService.rootDir);
		} finally {
			taken.close();
		}
	}
}
