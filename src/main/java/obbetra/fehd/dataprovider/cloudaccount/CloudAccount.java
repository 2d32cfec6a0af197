package obbetra.fehd.dataprovider.cloudaccount;

/**
 * One saved account: a network server (type 0 smb, 1 ftp, 2 sftp, 3 ftps, 5 obex) or a cloud
 * login (type 4). AccountStore keeps the list and stores it.
 */
public class CloudAccount {
	public int type;
	/** Shown in the list; an empty alias shows the host instead. */
	public String alias = "";
	public String host;
	public int port;
	public String domain;
	public String username;
	public String password;
	public boolean anonymous;
	public String encoding;
	/** Cloud accounts: the service's display name, its CloudProvider key and the id its tokens are saved under. */
	public String name;
	public String key;
	public String accountId;
}
