/*
 * Maps lowercase folder names to the labels shown for them: five get localized labels and three
 * keep their own name. Callers lowercase a bucket name before the lookup. Building the map needs
 * the FileLister instance, and GalleryProvider builds it when that class is initialized.
 */
package obbetra.fehd.dataprovider.gallery;

import java.util.HashMap;

import obbetra.fehd.FileLister;
import obbetra.fehd.R;

@SuppressWarnings("serial")
class FolderDisplayNames extends HashMap<String, String> {
    FolderDisplayNames() {
        super();
        put("bluetooth", FileLister.getInstance().getString(R.string.name_to_name_bluetooth));
        put("receivedfiles", FileLister.getInstance().getString(R.string.name_to_name_receivedfiles));
        put("download", FileLister.getInstance().getString(R.string.name_to_name_download));
        put("wallpapers", FileLister.getInstance().getString(R.string.name_to_name_wallpapers));
        put("screenshots", FileLister.getInstance().getString(R.string.name_to_name_screenshots));
        put("images", "images");
        put("image","image");
        put("pictures", "pictures");
    }
}
