package obbetra.fehd.dataprovider.cloudaccount;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The saved network-server and cloud accounts, kept as one JSON list in the "FE_SMB_SERVER"
 * preferences, with the same field names as the settings backup. Changes stay in memory until
 * save().
 */
public class AccountStore {
	private static final String PREFS = "FE_SMB_SERVER";
	private static final String KEY = "servers";
	private static AccountStore instance;

	private final SharedPreferences prefs;
	private final ArrayList<CloudAccount> accounts = new ArrayList<CloudAccount>();

	private AccountStore(Context context) {
		prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
		try {
			JSONArray array = new JSONArray(prefs.getString(KEY, "[]"));
			for (int i = 0; i < array.length(); i++) {
				JSONObject o = array.getJSONObject(i);
				CloudAccount a = new CloudAccount();
				a.host = o.optString("IP", null);
				a.username = o.optString("USER", null);
				a.password = o.optString("PASSWORD", null);
				a.anonymous = o.optBoolean("mAny");
				a.domain = o.optString("DOMAIN", null);
				a.type = o.optInt("TYPE");
				a.port = o.optInt("PORT");
				a.encoding = o.optString("ENCODE", null);
				a.alias = o.optString("ServerAlias");
				a.name = o.optString("CLOUD_CLASS_NAME", null);
				a.accountId = o.optString("SERVER_UUID", null);
				a.key = o.optString("CLOUD_TAG_NAME", null);
				accounts.add(a);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public static synchronized AccountStore getInstance(Context context) {
		if (instance == null) {
			instance = new AccountStore(context.getApplicationContext());
		}
		return instance;
	}

	/**
	 * Writes the list through the editor and commits. The shared store is dropped, so the next
	 * getInstance reads what was written.
	 */
	public static synchronized void saveAll(List<CloudAccount> list, SharedPreferences.Editor editor) {
		JSONArray array = new JSONArray();
		try {
			for (CloudAccount a : list) {
				JSONObject o = new JSONObject();
				o.put("IP", a.host);
				o.put("USER", a.username);
				o.put("PASSWORD", a.password);
				o.put("mAny", a.anonymous);
				o.put("DOMAIN", a.domain);
				o.put("TYPE", a.type);
				o.put("PORT", a.port);
				o.put("ENCODE", a.encoding);
				o.put("ServerAlias", a.alias);
				o.put("CLOUD_CLASS_NAME", a.name);
				o.put("SERVER_UUID", a.accountId);
				o.put("CLOUD_TAG_NAME", a.key);
				array.put(o);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		editor.putString(KEY, array.toString()).commit();
		instance = null;
	}

	public void save() {
		synchronized (AccountStore.class) {
			saveAll(accounts, prefs.edit());
			instance = this;
		}
	}

	/** The live list: removing through its iterator removes the account. */
	public ArrayList<CloudAccount> getAccounts() {
		return accounts;
	}

	public boolean hasAccount(String host) {
		for (CloudAccount a : accounts) {
			if (host.equals(a.host)) {
				return true;
			}
		}
		return false;
	}

	/** Returns how many of the given accounts were in the list. */
	public int deleteAccounts(List<CloudAccount> list) {
		int count = 0;
		for (CloudAccount a : list) {
			if (accounts.remove(a)) {
				count++;
			}
		}
		return count;
	}

	public void removeAccount(String accountId, String name) {
		for (Iterator<CloudAccount> it = accounts.iterator(); it.hasNext();) {
			CloudAccount a = it.next();
			if (a.type == 4 && equal(accountId, a.accountId) && equal(name, a.name)) {
				it.remove();
			}
		}
	}

	/** Sets the shown name (alias) of the cloud account whose tokens are saved under accountId. */
	public void putAccount(String accountId, String userName) {
		for (CloudAccount a : accounts) {
			if (a.type == 4 && equal(accountId, a.accountId)) {
				a.alias = userName;
			}
		}
	}

	/** Adds a cloud account with a new id for its tokens. */
	public CloudAccount createAccount(String name, String key, String username, String password, String alias) {
		CloudAccount a = new CloudAccount();
		a.type = 4;
		a.name = name;
		a.key = key;
		a.username = username;
		a.password = password;
		a.alias = alias;
		a.host = name;
		a.accountId = UUID.randomUUID().toString();
		accounts.add(a);
		return a;
	}

	public void addSmbServer(String domain, String host, boolean anonymous, String username, String password,
			String alias) {
		accounts.add(server(new CloudAccount(), 0, domain, host, anonymous, username, password, 0, null, alias));
	}

	public void addFtpServer(String domain, String host, boolean anonymous, String username, String password,
			int port, String encoding, String alias) {
		accounts.add(server(new CloudAccount(), 1, domain, host, anonymous, username, password, port, encoding, alias));
	}

	public void addSftpServer(String domain, String host, String username, String password, int port,
			String encoding, String alias) {
		accounts.add(server(new CloudAccount(), 2, domain, host, false, username, password, port, encoding, alias));
	}

	public void addFtpsServer(String domain, String host, boolean anonymous, String username, String password,
			int port, String encoding, String alias) {
		accounts.add(server(new CloudAccount(), 3, domain, host, anonymous, username, password, port, encoding, alias));
	}

	/** The edit calls change the account of that type whose host is oldHost. */
	public void editSmbServer(String oldHost, String domain, String host, boolean anonymous, String username,
			String password, String alias) {
		edit(0, oldHost, domain, host, anonymous, username, password, 0, null, alias);
	}

	public void editFtpServer(String oldHost, String domain, String host, boolean anonymous, String username,
			String password, int port, String encoding, String alias) {
		edit(1, oldHost, domain, host, anonymous, username, password, port, encoding, alias);
	}

	public void editSftpServer(String oldHost, String domain, String host, boolean anonymous, String username,
			String password, int port, String encoding, String alias) {
		edit(2, oldHost, domain, host, anonymous, username, password, port, encoding, alias);
	}

	public void editFtpsServer(String oldHost, String domain, String host, boolean anonymous, String username,
			String password, int port, String encoding, String alias) {
		edit(3, oldHost, domain, host, anonymous, username, password, port, encoding, alias);
	}

	private void edit(int type, String oldHost, String domain, String host, boolean anonymous, String username,
			String password, int port, String encoding, String alias) {
		for (CloudAccount a : accounts) {
			if (a.type == type && equal(oldHost, a.host)) {
				server(a, type, domain, host, anonymous, username, password, port, encoding, alias);
				return;
			}
		}
	}

	private static CloudAccount server(CloudAccount a, int type, String domain, String host, boolean anonymous,
			String username, String password, int port, String encoding, String alias) {
		a.type = type;
		a.domain = domain;
		a.host = host;
		a.anonymous = anonymous;
		a.username = username;
		a.password = password;
		a.port = port;
		a.encoding = encoding;
		a.alias = alias;
		return a;
	}

	private static boolean equal(String a, String b) {
		return a == null ? b == null : a.equals(b);
	}
}
