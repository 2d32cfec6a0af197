/*
 * Probes addresses for SMB or FTP servers and adds each unknown address that is reported to an
 * account store. verifyEntry chooses the probe by protocol, where 0 means SMB and 1 means FTP.
 * setInfo adds the account if it is absent and sets the found flag, and isCancelled returns that
 * flag. The name, title and clear callbacks do nothing.
 */
package obbetra.fehd.discovery;

import com.valvolio.java.listener.EntryVerifier;
import com.valvolio.java.listener.TransferCallback;

import obbetra.fehd.dataprovider.EntryLookup;
import obbetra.fehd.dataprovider.FileEntry;
import obbetra.fehd.dataprovider.cloudaccount.AccountStore;
import obbetra.fehd.dataprovider.menu.CachedFileProvider;
import obbetra.fehd.helper.AppUtils;

public class ServerScanner implements TransferCallback, EntryVerifier {

    private AccountStore store;
    private boolean found = false;
    /**
     * Values other than 0 and 1 make verifyEntry return false and setInfo add nothing.
     */
    private int protocol;

    public ServerScanner(AccountStore store, int protocol) {
        super();
        this.store = store;
        this.protocol = protocol;
    }

    @Override
    public void setInfo(String info) {
        // Known addresses are not added again, but they still set found.
        if (!store.hasAccount(info)) {
            switch (protocol) {
                case 0:
                    store.addSmbServer("", info, true, "", "", "");
                    break;
                case 1:
                    // New FTP entries get port 21 and UTF-8 with empty credentials.
                    store.addFtpServer("", info, true, "", "", 21, "UTF-8", "");
                    break;
            }
            AppUtils.log("Found SMB server: " + info);
        }
        found = true;
    }

    @Override
    public void setName(String name) {
    }

    @Override
    public void setTitle(String title) {
    }

    /**
     * Turns true after the first reported server.
     */
    @Override
    public boolean isCancelled() {
        return found;
    }

    @Override
    public void clear() {
    }

    @Override
    public boolean verifyEntry(String entry, int id) {
        boolean good = false;
        switch (protocol) {
            case 0:
                good = probeSmb(entry);
                break;
            case 1:
                good = probeFtp(entry);
                break;
        }
        return good;
    }

    private boolean probeSmb(String ip) {
        boolean good = false;
        try {
            FileEntry router = EntryLookup.fromPathIn("smb://" + ip + "/.",
                    new CachedFileProvider());
            if (router.isArchive()) {
                // We have opened a directory, so we access the files
                FileEntry[] files = router.listChildren();
                if (files != null && files.length > 0) {
                    good = true;
                }
            }
        } catch (Exception e) {
        }
        return good;
    }

    /**
     * FTP needs only isArchive on the root, without listing its children.
     */
    private boolean probeFtp(String ip) {
        boolean good = false;
        try {
            FileEntry router = EntryLookup.fromPathIn("ftp://" + ip + "/",
                    new CachedFileProvider());
            if (router.isArchive()) {
                good = true;
            }
        } catch (Exception e) {
        }
        return good;
    }

}
