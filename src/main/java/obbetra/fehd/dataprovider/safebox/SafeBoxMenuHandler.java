/*
 * Toolbar actions that move selected items into the safe box. The move command records usage, puts
 * the selection on the clipboard, and opens the safe box category that matches the source
 * provider's kind. It then pastes into that category's root. The cancel command reloads the
 * provider and performs a back press.
 */
package obbetra.fehd.dataprovider.safebox;

import obbetra.fehd.R;
import obbetra.fehd.dataprovider.adapter.BaseListProvider;
import obbetra.fehd.dataprovider.gallery.PictureProvider;
import obbetra.fehd.dataprovider.music.MusicProvider;
import obbetra.fehd.dataprovider.video.VideoBucketProvider;
import obbetra.fehd.dataprovider.filelist.AllFilesProvider;
import obbetra.fehd.dataprovider.folder2.FolderFileProvider;
import obbetra.fehd.dataprovider.gallery2.GalleryFileProvider;
import obbetra.fehd.dataprovider.thumbnail.ThumbnailProvider;
import obbetra.fehd.statistics.StatisticsManager;
import obbetra.fehd.toolbar.ToolbarActionBase;
import obbetra.fehd.helper.FileUtils;

public class SafeBoxMenuHandler extends ToolbarActionBase {
    public SafeBoxMenuHandler(BaseListProvider provider) {
        super(provider);
    }

    @Override
    public int getPartialSelectedMenu() {
        return R.menu.toolbar_moveinto_safebox;
    }

    @Override
    public int getAllSelectedMenu() {
        return R.menu.toolbar_moveinto_safebox;
    }

    @Override
    public void onToolbarItemClick(int itemId) {
        if (itemId == R.id.toolbar_moveto_safebox) {
            // Logs the source provider type, the safe box type 38 and a count of 1.
            StatisticsManager.recordFunUsage(provider.getProviderType(), 38, 1);
            // The selection goes onto the clipboard before any target provider is opened and
            // pasted into.
            FileUtils.setClipboardSelection(provider, true);
            // The source kind picks the target code: music 43, pictures 42, video buckets 44,
            // anything else 45. Each cast requires openProvider to return that concrete class for
            // the code; otherwise a ClassCastException is thrown.
            if (provider instanceof MusicProvider) {
                FolderFileProvider sbo = (FolderFileProvider) provider.pageData.openProvider("", 43);
                FileUtils.pasteFile(sbo.getRoot(), null, provider, sbo);
            } else if (provider instanceof PictureProvider) {
                GalleryFileProvider sbo = (GalleryFileProvider) provider.pageData.openProvider("", 42);
                FileUtils.pasteFile(sbo.getRoot(), null, provider, sbo);
            } else if (provider instanceof VideoBucketProvider) {
                ThumbnailProvider sbo = (ThumbnailProvider) provider.pageData.openProvider("", 44);
                FileUtils.pasteFile(sbo.getRoot(), null, provider, sbo);
            } else {
                AllFilesProvider sbo = (AllFilesProvider) provider.pageData.openProvider("", 45);
                FileUtils.pasteFile(sbo.getRoot(), null, provider, sbo);
            }

        } else if (itemId == R.id.toolbar_class_cancel) {
            provider.reload();
            provider.getLister().handleBackPress();
        }
    }
}
