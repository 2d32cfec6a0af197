/*
 * Chooses the menu shown when a user opens an entry from a CachedFileProvider listing: remote
 * entries get a FileOperationMenu, and the others go to ItemOperationMenu.show.
 */
package obbetra.fehd.dataprovider.menu;

import android.content.Context;

import obbetra.fehd.dataprovider.FileDataProvider;
import obbetra.fehd.dataprovider.FileEntry;
import obbetra.fehd.pagertab.pagedata.loading.FileListFragment;

public class VfsFileOpener {


    public static void openFile(Context ctx, FileListFragment<?> lister, FileEntry file) {
        FileDataProvider p = file.getProvider();

        // Entries from any other provider are ignored and no menu appears.
        if (p instanceof CachedFileProvider) {
            CachedFileProvider vfs = (CachedFileProvider) p;
            if (vfs.isRemote(file)) {
                new FileOperationMenu(lister, file).showMenu(ctx);
            } else {

                ItemOperationMenu.show(ctx, lister, file);
            }
        }


    }
}
