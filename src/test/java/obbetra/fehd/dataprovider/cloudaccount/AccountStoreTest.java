package obbetra.fehd.dataprovider.cloudaccount;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The saved server and cloud account list: what is saved is what a fresh store reads back. */
@RunWith(RobolectricTestRunner.class)
public class AccountStoreTest {

	@Before
	@After
	public void dropSharedStore() throws Exception {
		dropStore();
	}

	/** Drops the store that the process keeps, so that a test starts with no saved account. */
	public static void dropStore() throws Exception {
		Field instance = AccountStore.class.getDeclaredField("instance");
		instance.setAccessible(true);
		instance.set(null, null);
	}

	private AccountStore fresh() throws Exception {
		dropSharedStore();
		return AccountStore.getInstance(RuntimeEnvironment.getApplication());
	}

	@Test
	public void addedServersAreReadBackAndDeletedOnesStayGone() throws Exception {
		AccountStore store = fresh();
		store.addSmbServer("WORKGROUP", "fileserver.lan", false, "ann", "pw", "");
		store.addFtpServer(null, "ftp.example.org", true, "", "", 2121, "GBK", "Mirror");
		store.save();

		List<CloudAccount> read = fresh().getAccounts();
		assertEquals(2, read.size());
		CloudAccount smb = read.get(0);
		assertEquals(0, smb.type);
		assertEquals("WORKGROUP", smb.domain);
		assertEquals("fileserver.lan", smb.host);
		assertEquals("ann", smb.username);
		assertEquals("pw", smb.password);
		assertFalse(smb.anonymous);
		CloudAccount ftp = read.get(1);
		assertEquals(1, ftp.type);
		assertNull(ftp.domain);
		assertTrue(ftp.anonymous);
		assertEquals(2121, ftp.port);
		assertEquals("GBK", ftp.encoding);
		assertEquals("Mirror", ftp.alias);

		AccountStore again = fresh();
		assertEquals(1, again.deleteAccounts(Collections.singletonList(again.getAccounts().get(0))));
		again.save();
		List<CloudAccount> left = fresh().getAccounts();
		assertEquals(1, left.size());
		assertEquals("ftp.example.org", left.get(0).host);
		assertFalse(fresh().hasAccount("fileserver.lan"));
	}

	@Test
	public void editChangesOnlyTheServerOfThatTypeAndHost() throws Exception {
		AccountStore store = fresh();
		store.addSmbServer("", "nas", true, "", "", "");
		store.addFtpServer("", "nas", true, "", "", 21, "UTF-8", "");
		store.editFtpServer("nas", "", "nas2", false, "bob", "secret", 990, "UTF-8", "New");
		store.save();

		List<CloudAccount> read = fresh().getAccounts();
		assertEquals("nas", read.get(0).host);
		assertTrue(read.get(0).anonymous);
		assertEquals("nas2", read.get(1).host);
		assertEquals("bob", read.get(1).username);
		assertEquals(990, read.get(1).port);
	}

	@Test
	public void cloudAccountKeepsItsTokenIdAndTakesTheSignedInNameAsAlias() throws Exception {
		AccountStore store = fresh();
		CloudAccount a = store.createAccount("Dropbox", "dropbox", null, null, "");
		CloudAccount b = store.createAccount("Dropbox", "dropbox", null, null, "");
		assertFalse(a.accountId.equals(b.accountId));
		store.putAccount(a.accountId, "ann@example.org");
		store.save();

		AccountStore read = fresh();
		assertEquals(2, read.getAccounts().size());
		CloudAccount first = read.getAccounts().get(0);
		assertEquals(4, first.type);
		assertEquals("dropbox", first.key);
		assertEquals(a.accountId, first.accountId);
		assertEquals("ann@example.org", first.alias);
		assertEquals("", read.getAccounts().get(1).alias);

		read.removeAccount(a.accountId, "Skydrive");
		assertEquals(2, read.getAccounts().size());
		read.removeAccount(a.accountId, "Dropbox");
		read.save();
		assertEquals(b.accountId, fresh().getAccounts().get(0).accountId);
		assertEquals(1, fresh().getAccounts().size());
	}
}
