package obbetra.fehd.bluetooth.ObexFTP;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.intel.bluetooth.obex.LoopbackSessionNotifier;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.file.Files;

import javax.obex.ClientSession;
import javax.obex.HeaderSet;
import javax.obex.Operation;
import javax.obex.ResponseCodes;
import javax.obex.SessionNotifier;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

/**
 * The OBEX FTP share (job 62). On this machine Bluetooth is missing, so the service's start ends
 * with the service stopping itself; ObexServer's handling of a client runs over bluecove's OBEX
 * over TCP on 127.0.0.1.
 */
@RunWith(ObexServerTest.Runner.class)
public class ObexServerTest {

	/**
	 * Loads bluecove in one class loader: javax.obex comes from the test's class loader, so
	 * com.intel.bluetooth must too, or its header sets fail its own instanceof checks. (The class
	 * named as well keeps Robolectric from reusing another test's sandbox, whose key ignores
	 * packages.)
	 */
	public static class Runner extends RobolectricTestRunner {
		public Runner(Class<?> testClass) throws InitializationError {
			super(testClass);
		}

		@Override
		protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
			return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
					.doNotAcquirePackage("com.intel.bluetooth")
					.doNotAcquireClass(LoopbackSessionNotifier.class.getName()).build();
		}
	}

	private static final byte[] FTP_TARGET = { (byte) 0xF9, (byte) 0xEC, (byte) 0x7B, (byte) 0xC4, (byte) 0x95,
			(byte) 0x3C, (byte) 0x11, (byte) 0xD2, (byte) 0x98, (byte) 0x4E, (byte) 0x52, (byte) 0x54, (byte) 0x00,
			(byte) 0xDC, (byte) 0x9E, (byte) 0x09 };

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private SessionNotifier notifier;
	private ClientSession client;
	private File root;

	@After
	public void close() throws Exception {
		if (client != null)
			client.close();
		if (notifier != null)
			notifier.close();
	}

	@Test
	public void startWithoutBluetoothStopsTheService() throws Exception {
		Activity activity = Robolectric.buildActivity(Activity.class).get();
		ServiceController<FeObexFTPServerService> service = Robolectric.buildService(FeObexFTPServerService.class).create();
		FeObexFTPServerService.startServer(activity, tmp.getRoot().getPath());
		Intent started = Shadows.shadowOf(activity).getNextStartedService();
		assertEquals(FeObexFTPServerService.class.getName(), started.getComponent().getClassName());
		for (int i = 0; i < 100 && !Shadows.shadowOf(service.get()).isStoppedBySelf(); i++)
			Thread.sleep(100);
		assertTrue(Shadows.shadowOf(service.get()).isStoppedBySelf());
		assertFalse(FeObexFTPServerService.running);
	}

	/** A client connected to an ObexServer on the shared folder, as startServer's accept loop serves it. */
	private HeaderSet connect(byte[] target) throws Exception {
		root = tmp.newFolder("share");
		ServerSocket socket = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
		notifier = LoopbackSessionNotifier.open(socket);
		Thread accept = new Thread() {
			public void run() {
				try {
					notifier.acceptAndOpen(new ObexServer(root.getPath()));
				} catch (Exception closed) {
				}
			}
		};
		accept.setDaemon(true);
		accept.start();
		client = LoopbackSessionNotifier.connect(socket.getLocalPort());
		HeaderSet hs = client.createHeaderSet();
		if (target != null)
			hs.setHeader(HeaderSet.TARGET, target);
		return client.connect(hs);
	}

	private HeaderSet named(String name) {
		HeaderSet hs = client.createHeaderSet();
		hs.setHeader(HeaderSet.NAME, name);
		return hs;
	}

	/** GETs a file, or the folder listing when type is set: the code and the body. */
	private String get(String name, String type) throws Exception {
		HeaderSet hs = named(name);
		if (type != null)
			hs.setHeader(HeaderSet.TYPE, type);
		Operation op = client.get(hs);
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		InputStream in = op.openInputStream();
		byte[] b = new byte[4096];
		int n;
		while ((n = in.read(b)) != -1)
			buf.write(b, 0, n);
		in.close();
		int code = op.getResponseCode();
		op.close();
		return code + " " + buf.toString("UTF-8");
	}

	private int put(String name, String body) throws Exception {
		Operation op = client.put(named(name));
		OutputStream out = op.openOutputStream();
		out.write(body.getBytes("UTF-8"));
		out.close();
		int code = op.getResponseCode();
		op.close();
		return code;
	}

	@Test
	public void clientBrowsesGetsPutsAndDeletes() throws Exception {
		HeaderSet reply = connect(FTP_TARGET);
		assertEquals(ResponseCodes.OBEX_HTTP_OK, reply.getResponseCode());
		Files.write(new File(root, "a.txt").toPath(), "hello".getBytes("UTF-8"));
		new File(root, "sub").mkdir();

		String listing = get(null, "x-obex/folder-listing");
		assertTrue(listing, listing.startsWith("160 ") && listing.contains("<file name=\"a.txt\" size=\"5\"")
				&& listing.contains("<folder name=\"sub\"") && !listing.contains("<parent-folder/>"));
		assertEquals("160 hello", get("a.txt", null));

		assertEquals(ResponseCodes.OBEX_HTTP_OK, client.setPath(named("sub"), false, false).getResponseCode());
		assertEquals(ResponseCodes.OBEX_HTTP_OK, put("up.txt", "uploaded"));
		assertEquals("uploaded", new String(Files.readAllBytes(new File(root, "sub/up.txt").toPath()), "UTF-8"));
		assertTrue(get(null, "x-obex/folder-listing").contains("<parent-folder/>"));
		assertEquals(ResponseCodes.OBEX_HTTP_OK, client.setPath(named("new"), false, true).getResponseCode());
		assertTrue(new File(root, "sub/new").isDirectory());
		assertEquals(ResponseCodes.OBEX_HTTP_OK, client.setPath(client.createHeaderSet(), true, false).getResponseCode());
		assertEquals(ResponseCodes.OBEX_HTTP_OK, client.delete(named("up.txt")).getResponseCode());
		assertFalse(new File(root, "sub/up.txt").exists());
		client.disconnect(null);
	}

	@Test
	public void clientStaysInTheSharedFolder() throws Exception {
		assertEquals(ResponseCodes.OBEX_HTTP_OK, connect(FTP_TARGET).getResponseCode());
		Files.write(new File(root.getParentFile(), "outside.txt").toPath(), "secret".getBytes("UTF-8"));
		assertEquals(ResponseCodes.OBEX_HTTP_NOT_FOUND, client.setPath(client.createHeaderSet(), true, false).getResponseCode());
		assertEquals(ResponseCodes.OBEX_HTTP_NOT_FOUND, client.setPath(named(".."), false, false).getResponseCode());
		assertFalse(get("../outside.txt", null).contains("secret"));
		assertEquals(ResponseCodes.OBEX_HTTP_NOT_FOUND, client.setPath(named("missing"), false, false).getResponseCode());
		put("../put.txt", "x");
		client.delete(named("../outside.txt"));
		assertFalse(new File(root.getParentFile(), "put.txt").exists());
		assertTrue(new File(root.getParentFile(), "outside.txt").exists());
	}

	@Test
	public void connectionWithoutTheFtpTargetIsRefused() throws Exception {
		assertEquals(ResponseCodes.OBEX_HTTP_NOT_ACCEPTABLE, connect(null).getResponseCode());
	}
}
