/*
 * Backs the pages that list saved network and cloud accounts, plus the page of cloud services to
 * add. load maps the page URL to a network type, filters the account store and gives each matching
 * account a row position after the fixed rows. getItemName, isFixedItem, selection and
 * CloudListAdapter all read that layout back. A click creates a connection (openPageByType), scans
 * for smb servers (initDragListener) or opens a saved account. For a saved account the choice is
 * kept in the static selectedAccount, and connectSelected turns it into a protocol URL or, for
 * cloud accounts, a startCloudAuth call. Deleting selected accounts goes through saveSelection,
 * which writes the store.
 */
package obbetra.fehd.dataprovider.cloudaccount;

import android.app.Activity;
import android.support.v4.app.FragmentActivity;
import android.util.SparseArray;
import android.view.View;
import android.widget.AdapterView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.holoeverywhere.widget.CheckedTextView;

import obbetra.fehd.BrowserCallback;
import obbetra.fehd.FileLister;
import obbetra.fehd.R;
import obbetra.fehd.toolbar.CloudServerToolbarAction;
import obbetra.fehd.dataprovider.ListItemSpec;
import obbetra.fehd.dataprovider.adapter.BaseFileAdapter;
import obbetra.fehd.dataprovider.adapter.BaseListProvider;
import obbetra.fehd.dataprovider.adapter.SelectableProvider;
import obbetra.fehd.dataprovider.cloud.boxnetV2.Boxnetv2AuthorizeActivity;
import obbetra.fehd.dataprovider.cloud.dropbox.DropboxClient;
import obbetra.fehd.dataprovider.cloud.gdrive.GDriveAuthActivity;
import obbetra.fehd.dataprovider.cloud.skydrive.SkyDriveAuth;
import obbetra.fehd.dataprovider.cloud.base.SugarSyncClient;
import obbetra.fehd.dataprovider.cloud.yandexdisk.YandexDiskUtil;
import obbetra.fehd.dataprovider.menu.CachedFileProvider;
import obbetra.fehd.discovery.ServerScanner;
import obbetra.fehd.pagertab.pagedata.connection.SmbConnectionFragment;
import obbetra.fehd.pagertab.pagedata.loading.FileListFragment;
import obbetra.fehd.download.SubnetScanTask;
import obbetra.fehd.helper.AppUtils;
import obbetra.fehd.helper.Dialogs;
import obbetra.fehd.helper.NetworkUtil;

public class NetworkListProvider extends BaseListProvider implements SelectableProvider {

    /**
     * The store comes from AccountStore.getInstance; isReady treats a null store as not loaded,
     * and most methods return early in that case.
     */
    private AccountStore accountManager;

    /**
     * searchText through anonymous hold the values last given to
     * SmbConnectionFragment.bindConnection by openPageByType or openFromList; connectSelected also
     * overwrites host, username and password.
     */
    private String searchText;

    /**
     * load sets this from the page URL: 0 smb, 1 ftp, 2 sftp, 3 ftps, 4 cloud or the create page,
     * 5 obex, -1 otherwise. It decides how many fixed rows lead the list.
     */
    private int networkType;

    private String remotePath;

    private String host;

    private int port;

    private String username;

    private String password;

    private boolean anonymous;

    // 0 新建连接 1 打开已保存的连接
    private int pageType;

    private List<CloudAccount> accounts;

    /**
     * Holds the row positions load assigned, in store order; getItemNames walks them so that names
     * stay aligned with positions.
     */
    private List<Integer> accountIds;

    /**
     * Parallel to typeNames: index i of both arrays describes row i of the create page, so the two
     * must keep the same order and length.
     */
    private int[] labelIds = {
            R.string.dropbox,
            R.string.gdrive,
            R.string.sugarsync,
            R.string.boxnet,
            R.string.skydrive,
            R.string.yandex_disk,
    };

    /**
     * Spelled like the CloudProvider constants that startCloudAuth and the adapter compare with an
     * account's key.
     */
    public String[] typeNames = {
            "dropbox",
            "gdrive",
            "sugarsync",
            "boxnet",
            "skydrive",
            "yandexdisk"
    };

    /**
     * Static, so it outlives this provider; onItemClick sets it before connectSelected reads it,
     * and getSelectedAccount exposes it.
     */
    private static CloudAccount selectedAccount;

    private static int selectedPosition;

    public String encoding;

    private String currentUrl;

    /**
     * Type of the account last opened by openFromList, or -1 until then.
     */
    private int pageKind = -1;

    /**
     * Maps row positions to accounts for the current page and is rebuilt on each load of a network
     * page.
     */
    private SparseArray<CloudAccount> accountsByPosition;

    /**
     * The observer is cast to BaseFileAdapter, so passing any other ListItemSpec fails here.
     */
    public NetworkListProvider(FileListFragment<?> tab, ListItemSpec dataSetObserver) {
        super(tab, (BaseFileAdapter) dataSetObserver);
        this.initState();
    }

    /**
     * 用于各个变量的一些初始化工作
     */
    private void initState() {
        // initState runs from the constructor, so the store and the lists exist before any load.
        accountManager = AccountStore.getInstance(getLister());
        accountIds = new ArrayList<Integer>();
        accountsByPosition = new SparseArray<CloudAccount>();
        setActionHost(new CloudServerToolbarAction(this));
    }

    /**
     * Returns the row count: six service rows for the create page, -1 when the store is missing, 0
     * for a URL that is not a network page, and otherwise the fixed rows plus the matching
     * accounts.
     */
    @Override
    public int load(String currentUrl, BrowserCallback callback) {

        // 若是请求创建云帐户
        if (currentUrl.equals("fe://create_cloud_account")) {
            // This check comes before isReady, so the create page loads even without a store; type
            // 4 makes the adapter use cloud titles and icons.
            this.currentUrl = currentUrl;
            networkType = 4;
            return labelIds.length;
        }

        if (!isReady()) {
            return -1;
        }

        // The maps are cleared before the URL is checked, so a non-network URL leaves no rows from
        // an earlier page.
        accountIds.clear();
        accountsByPosition.clear();

        if (currentUrl.equals("fe://ftp")) {
            networkType = 1;
        } else if (currentUrl.equals("fe://ftps")) {
            networkType = 3;
        } else if (currentUrl.equals("fe://sftp")) {
            networkType = 2;
        } else if (currentUrl.equals("fe://smb")) {
            networkType = 0;
        } else if (currentUrl.equals("fe://cloud")) {
            networkType = 4;
        } else if (currentUrl.equals("fe://bluetooth_obex_client")) {
            networkType = 5;
        } else {
            networkType = -1;
        }

        if (networkType == -1) {
            return 0; // 不是网络列表页面
        }

        accounts = accountManager.getAccounts();
        if (accounts != null) {
            // Removes cloud accounts whose name or key matches one of the listed services, none of
            // which appear in labelIds, then saves the store.
            for (Iterator<CloudAccount> cloudAccIterator = accounts.iterator(); cloudAccIterator.hasNext(); ) {
                CloudAccount ca = cloudAccIterator.next();
                if (ca.type == 4) { // 网盘
                    String key = ca.key;
                    String title = ca.name;
                    if (getLister().getString(R.string.baidu).equals(title) || "baidu".equals(key)) {
                        cloudAccIterator.remove();
                        continue;
                    }
                    if (getLister().getString(R.string.kanbox).equals(title) || "kanbox".equals(key)) {
                        cloudAccIterator.remove();
                        continue;
                    }
                    if ("ubuntu_c_box".equals(key)) {
                        cloudAccIterator.remove();
                        continue;
                    }
                    if (getLister().getString(R.string.vdisk).equals(title) || "vdisk".equals(key)) {
                        cloudAccIterator.remove();
                        continue;
                    }
                    if (getLister().getString(R.string.kdrive).equals(title) || "kdrive".equals(key)) {
                        cloudAccIterator.remove();
                        continue;
                    }
                }
            }
            accountManager.save();
        }

        int total;
        // 如果是smb，那么第一项是创建新的smb连接，第二项是search network for server
        if (networkType == 0) {
            total = 2;
        } else {
            total = 1;
        }

        // Example: on smb with accounts typed 0, 1, 0, total starts at 2, the two smb accounts
        // take rows 2 and 3, and load returns 4.
        for (CloudAccount ca : accounts) {
            if (ca.type == networkType) {
                accountIds.add(total);
                accountsByPosition.put(total, ca);
                total++;
            }
        }
        // currentUrl is stored only for the create page and for network pages, never on the -1 or
        // 0 returns.
        this.currentUrl = currentUrl;
        return total;
    }

    @Override
    public boolean isLoading() {
        return false;
    }

    @Override
    public void refresh() {
    }

    @Override
    public int getProviderType() {
        return 3;
    }

    /**
     * On a network page names follow load's layout: the create label, then the smb search label,
     * then each account's alias, or its host when the alias is empty.
     */
    @Override
    public List<String> getItemNames() {

        // 若是请求创建云帐户
        if (this.currentUrl != null && this.currentUrl.equals("fe://create_cloud_account")) {
            List<String> names = new ArrayList<String>();
            for (int labelId : labelIds) {
                names.add(getLister().getString(labelId));
            }
            return names;
        }

        if (!isReady()) {
            return null;
        }

        List<String> names = new ArrayList<String>();
        names.add(getLister().getString(R.string.create_account));

        // 如果是smb，那么第二项是search network for server
        if (networkType == 0) {
            names.add(getLister().getString(R.string.search_existing));
        }
        for (int id : accountIds) {
            CloudAccount account = accountsByPosition.get(id);
            if (account != null) {
                if (account.alias.equals("")) {
                    names.add(account.host);
                } else {
                    names.add(account.alias);
                }
            }
        }
        return names;
    }

    @Override
    public String getItemName(int position) {

        // On the create page the position indexes labelIds directly.
        if (this.currentUrl != null && this.currentUrl.equals("fe://create_cloud_account")) {
            return getLister().getString(labelIds[position]);
        }

        if (!isReady()) {
            return "";
        }
        if (networkType == 0) {
            if (position == 0) {
                return getLister().getString(R.string.create_account);
            }
            if (position == 1) {
                return getLister().getString(R.string.search_existing);
            }
        } else {
            if (position == 0) {
                return getLister().getString(R.string.create_account);
            }
        }

        // Positions that load did not assign yield an empty name.
        CloudAccount account = accountsByPosition.get(position);

        if (account == null) {
            return "";
        }

        return account.alias != null && account.alias.length() != 0 ? account.alias
                : account.host;
    }

    /**
     * A long press starts selection on account rows only: it selects the row, checks its box if it
     * is not yet checked, and returns true to consume the press. Fixed rows return false.
     */
    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        if (isFixedItem(position)) {
            return false;
        }
        CheckedTextView ctv;
        // Mode 1 rows use a different checkbox id.
        if (getMode() == 1) {
            ctv = (CheckedTextView) view.findViewById(R.id.ctv_sel);
        } else {
            ctv = (CheckedTextView) view.findViewById(R.id.ctv_select);
        }
        if (!ctv.isChecked()) {
            setItemSelected(position, true);
            ctv.toggle();
        }
        return true;
    }

    /**
     * Every row of the create page is fixed; on network pages row 0 is fixed, and so is row 1 for
     * smb. Example: position 1 is fixed on smb but is an account on ftp.
     */
    public boolean isFixedItem(int position) {
        if ("fe://create_cloud_account".equals(currentUrl)) {
            return true;
        }
        if (networkType == 0 && position <= 1) {
            return true;
        } else if (position == 0) {
            return true;
        }
        return false;
    }

    // 点击列表项：创建云帐户、新建连接、搜索服务器或打开已保存的连接
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {


        // 若是请求创建云帐户
        if (this.currentUrl != null && this.currentUrl.equals("fe://create_cloud_account")) {

            // The account is built from the tapped service, then the page goes back before sign-in
            // starts; goBack runs even when no account is built.
            CloudAccount account = buildCloudAccount(position);

            pageData.getPagerTab().goBack();

            if (account == null) {
                return;
            }

            selectedAccount = account;
            startCloudAuth(getLister(), account);
            return;
        }

        if (!isReady()) {
            return;
        }

        // 点击创建新的smb连接
        if (position == 0) {
            // Row 0 is the create row on every network page, not only on smb.
            openPageByType(networkType);
            return;
        }

        // 如果是smb，点击搜索已经存在的smb服务器
        if (networkType == 0 && position == 1) {

            // 判断是否已经连接到wifi
            if (!AppUtils.isWifiConnected(FileLister.getInstance())) {
                Dialogs.showNetworkSettingsDialog((Activity) FileLister.getInstance());
                return;
            }
            initDragListener();// 已连接wifi，则搜索执行
            return;
        }

        CloudAccount account = accountsByPosition.get(position);
        if (account == null) {
            return;
        }

        FileLister lister = getLister();
        // Both fields are static; connectSelected reads selectedAccount, either now or later.
        selectedAccount = account;
        selectedPosition = position;

        // Non-cloud accounts need wifi or ethernet; without either a warning is shown and this
        // path does not connect.
        if (account.type != 4 && !AppUtils.isWifiConnected(lister) && !AppUtils.isEthernetConnected(lister)) {
            Dialogs.showWifiDisconnectWarning((FragmentActivity) lister);
        } else {
            connectSelected();
        }
    }

    /**
     * Creates a store account for the tapped service, passing its label as the first and last
     * arguments and its typeNames entry as the second.
     */
    private CloudAccount buildCloudAccount(int position) {

        if (position > labelIds.length) {
            return null;
        }

        int labelId = labelIds[position];
        String typeName = typeNames[position];

        CloudAccount account = accountManager.createAccount(getLister()
                        .getString(labelId),
                typeName, "sampleuser", "123123", getLister()
                        .getString(labelId));

        return account;
    }

    /**
     * Without a connection it hands an AuthRunnable, which calls back into this method, to
     * promptNetworkThenRun. Otherwise it picks the sign-in flow by key or localized title, takes
     * the first match, and does nothing when none matches.
     */
    void startCloudAuth(FileLister lister, CloudAccount account) {
        if (!NetworkUtil.isNetworkConnected(lister)) {
            AppUtils.promptNetworkThenRun(lister, new AuthRunnable(this, lister, account));
            return;
        }
        String title = account.name;
        String key = account.key;
        if (CloudProvider.dropbox.toString().equals(key) || title.equals(lister.getString(R.string.dropbox))) {
            DropboxClient.login(pageData, account.accountId);
        } else if (CloudProvider.gdrive.toString().equals(key) || title.equals(lister.getString(R.string.gdrive))) {
            GDriveAuthActivity.startAuth(lister, account.accountId);
        } else if (CloudProvider.sugarsync.toString().equals(key) || title.equals(getLister().getString(R.string.sugarsync))) {
            SugarSyncClient.openAccount(pageData, lister, account.accountId);
        } else if (CloudProvider.boxnet.toString().equals(key) || title.equals(lister.getString(R.string.boxnet))) {
            Boxnetv2AuthorizeActivity.startAuthorize(lister, account.accountId);
        } else if (CloudProvider.skydrive.toString().equals(key) || title.equals(lister.getString(R.string.skydrive))) {
            SkyDriveAuth.login(lister, pageData, account.accountId);
        } else if (CloudProvider.yandexdisk.toString().equals(key) || title.equals(lister.getString(R.string.yandex_disk))) {
            YandexDiskUtil.openYandexDiskFolder(lister, pageData, account.accountId);
        }

    }

    private boolean isReady() {
        return accountManager != null;
    }

    /**
     * Cloud opens the create page instead of a form; other types push a blank
     * SmbConnectionFragment in new-connection mode (pageType 0).
     */
    public void openPageByType(int type) {
        int defaultPort = 0;

        // for netdisk
        if (type == 4) {
            pageData.openProvider("fe://create_cloud_account", getProviderType());
            return;
        }

        pageType = 0;

        // The fragment is pushed first and filled by bindConnection afterwards.
        SmbConnectionFragment connection = new SmbConnectionFragment(type, pageType, accountManager);
        pageData.getPagerTab().pushPage(connection);

        remotePath = null;
        host = null;
        username = null;
        password = null;
        anonymous = false;
        searchText = "";
        encoding = "UTF-8";

        // Default ports are ftp 21, sftp 22 and ftps 990; smb and any other type pass 0.
        if (type == 1) {
            defaultPort = 21;
        } else if (type == 2) {
            defaultPort = 22;
        } else if (type == 3) {
            defaultPort = 990;
        }
        connection.bindConnection(remotePath, host, defaultPort, username,
                password, anonymous, searchText, encoding);

    }

    /**
     * Starts a subnet scan for servers of the current network type, and returns without scanning
     * when checkNetworkOrPrompt reports no connection.
     */
    public void initDragListener() {
        if (!NetworkUtil.checkNetworkOrPrompt(getLister(), getLister().getString(R.string.network_no_connection), null, null)) {
            return;
        }
        ServerScanner scanner = new ServerScanner(accountManager, networkType);
        new SubnetScanTask(getLister(), scanner, scanner).execute();
    }

    /**
     * Builds a URL from selectedAccount, sets it as the lister's current path and opens it; cloud
     * accounts go on to startCloudAuth. Returns quietly when nothing is selected.
     */
    public void connectSelected() {
        CloudAccount account = selectedAccount;
        if (account == null) {
            return;
        }
        if (!account.anonymous) {
            username = account.username;
            password = account.password;
        } else {
            username = null;
            password = null;
        }
        host = account.host;
        String protocol;
        switch (account.type) {
            case 0:
                protocol = "smb://";
                break;
            case 1:
                CachedFileProvider.defaultCharset = account.encoding;
                protocol = "ftp://";
                break;
            case 2:
                CachedFileProvider.defaultCharset = account.encoding;
                protocol = "sftp://";
                break;
            case 3:
                CachedFileProvider.defaultCharset = account.encoding;
                protocol = "ftps://";
                break;
            default:
                protocol = "smb://";
                break;
        }
        if (!account.anonymous) {
            if (account.domain == null || account.domain.length() <= 0) {
                getLister().setCurrentPath(protocol + account.username + ":"
                        + account.password + "@" + account.host);
            } else {
                getLister().setCurrentPath(protocol + account.domain + "\\"
                        + account.username + ":" + account.password + "@"
                        + account.host);
            }
        } else {
            if (account.domain == null || account.domain.length() <= 0) {
                getLister().setCurrentPath(protocol + account.host);
            } else {
                getLister().setCurrentPath(protocol + account.domain + "\\" + account.host);
            }

        }
        // The ftp family has the port appended to the current path; smb gets /./ appended only in
        // the path that is opened, not in the lister's current path.
        if (account.type == 1 || account.type == 2 || account.type == 3) {
            getLister().setCurrentPath(
                    getLister().getCurrentPath() + ":" + account.port);
            pageData.openProvider(getLister().getCurrentPath(),
                    9);
        }
        else if (account.type == 0) {
            pageData.openProvider(getLister().getCurrentPath() + "/./", 9);
        }
        // 网盘，这里连接已经保存的网盘账户
        else if (account.type == 4) {
            startCloudAuth(getLister(), account);
        }
    }

    /**
     * Opens the edit form for a saved account: it copies the account's fields, with the alias
     * going to searchText and the domain to remotePath, then pushes SmbConnectionFragment in
     * saved-connection mode (pageType 1) and binds them.
     */
    public void openFromList(int position, List<CloudAccount> accountlist) {

        remotePath = accountlist.get(position).domain;
        host = accountlist.get(position).host;
        port = accountlist.get(position).port;
        username = accountlist.get(position).username;
        password = accountlist.get(position).password;
        anonymous = accountlist.get(position).anonymous;
        searchText = accountlist.get(position).alias;
        encoding = accountlist.get(position).encoding;

        pageKind = accountlist.get(position).type;
        pageType = 1;
        SmbConnectionFragment connection = new SmbConnectionFragment(pageKind, pageType, accountManager);
        pageData.getPagerTab().pushPage(connection);
        connection.bindConnection(remotePath, host, port, username,
                password, anonymous, searchText, encoding);

    }

    public int getNetworkType() {
        return networkType;
    }

    public CloudAccount getAccount(int position) {
        return accountsByPosition.get(position);
    }

    @Override
    public void goUp() {
        super.goUp();
    }

    public AccountStore getAccountManager() {
        return accountManager;
    }

    /**
     * Subtracts the fixed rows from the base count: two for smb and one otherwise.
     */
    @Override
    public int getSelectableCount() {
        if (networkType == 0) {
            return super.getSelectableCount() - 2;
        } else {
            return super.getSelectableCount() - 1;
        }
    }

    /**
     * Selects getSelectableCount() positions starting after the fixed rows. For example, smb with a count of
     * 3 selects 2, 3 and 4.
     */
    @Override
    public void selectAll() {
        super.getSelectedPositions().clear();
        int total = getSelectableCount();

        if (total > 0) {
            int i = networkType == 0 ? 2 : 1;
            for (; i < (total + (networkType == 0 ? 2 : 1)); i++) {
                super.getSelectedPositions().add(i);
            }
        }
    }

    /**
     * Fixed rows never report as selected and never become selected, whatever the base class
     * holds.
     */
    @Override
    public boolean isSelected(int position) {
        boolean canSelect = networkType == 0 ? position > 1 : position != 0;

        return canSelect ? super.isSelected(position) : false;
    }

    @Override
    public void setItemSelected(int position, boolean choosed) {
        boolean canSelect = networkType == 0 ? position > 1 : position != 0;

        if (canSelect) {
            super.setItemSelected(position, choosed);
        }
    }

    /**
     * Maps each selected position to its account, deletes those accounts from the store, saves it
     * and returns the count that deleteAccounts reports.
     */
    public int saveSelection() {
        Set<Integer> sets = getSelectedPositions();
        List<CloudAccount> us = new ArrayList<CloudAccount>(sets.size());

        for (Integer temp : sets) {
            us.add(accountsByPosition.get(temp));
        }

        int total = accountManager.deleteAccounts(us);
        accountManager.save();
        return total;
    }

    @Override
    public Set<Object> getSelectedItems() {
        return null;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    /**
     * Returns the account chosen by the last click, or null until one is chosen.
     */
    public static CloudAccount getSelectedAccount() {
        return selectedAccount;
    }
}
