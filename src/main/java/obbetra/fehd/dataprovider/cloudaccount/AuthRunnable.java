/*
 * Defers a cloud sign-in: run passes the stored lister and account back to the owning
 * NetworkListProvider's startCloudAuth, so the attempt can be handed around as a Runnable.
 */
package obbetra.fehd.dataprovider.cloudaccount;

import obbetra.fehd.FileLister;

class AuthRunnable implements Runnable {
    private final FileLister lister;
    private final CloudAccount account;
    final NetworkListProvider owner;

    AuthRunnable(NetworkListProvider provider, FileLister fileLister, CloudAccount cloudAccount)
    {
        owner = provider;
        lister = fileLister;
        account = cloudAccount;
    }

    @Override
    public void run()
    {
        owner.startCloudAuth(lister, account);
    }
}
