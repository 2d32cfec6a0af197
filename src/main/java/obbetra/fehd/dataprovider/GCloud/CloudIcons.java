/*
 * Picks the drawable shown for a cloud entry. It uses a cached PNG thumbnail from the thumb folder
 * when the entry has thumbnail data and that file exists. Otherwise it uses a category icon chosen
 * from CloudDataProvider's selected index.
 */
package obbetra.fehd.dataprovider.GCloud;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import java.io.File;

import com.valvolio.file.FileUtils;

import obbetra.fehd.FileLister;
import obbetra.fehd.R;

public class CloudIcons {

    /**
     * Only the emptiness of thumbInBase64 is checked; the image itself is read from the thumb
     * folder by thumbName.
     */
    public static Drawable getCloudIcon(FileLister lister, String thumbInBase64, String thumbName) {
        return (TextUtils.isEmpty(thumbInBase64)) ? getDefaultIcon(lister) : getCachedIcon(thumbName, lister);
    }

    /**
     * Maps selectedIndex 0 to 5 in the same order as CloudDataProvider.buildCategories; -1 or any
     * other index returns null.
     */
    private static Drawable getDefaultIcon(FileLister lister) {
        Drawable drawable = null;
        Resources resources = lister.getResources();
        switch (CloudDataProvider.getSelectedIndex()) {
            case 0:
                drawable = resources.getDrawable(R.drawable.img_class_apk_icon);
                break;
            case 1:
                drawable = resources.getDrawable(R.drawable.img_class_gallery_icon);
                break;
            case 2:
                drawable = resources.getDrawable(R.drawable.img_class_video_icon);
                break;
            case 3:
                drawable = resources.getDrawable(R.drawable.img_class_music_icon);
                break;
            case 4:
                drawable = resources.getDrawable(R.drawable.img_class_file_icon);
                break;
            case 5:
                drawable = resources.getDrawable(R.drawable.img_class_rar_icon);
                break;
        }
        return drawable;
    }

    private static Drawable getCachedIcon(String fileId, FileLister lister) {
        Drawable drawable;
        File file = getThumbFile(fileId);
        if (file.exists()) {
            // decodeFile returns null for an unreadable file, which gives a BitmapDrawable with no
            // bitmap rather than the default icon.
            Bitmap bitmap = BitmapFactory.decodeFile(file.getPath());
            drawable = new BitmapDrawable(bitmap);
        } else {
            drawable = getDefaultIcon(lister);
        }
        return drawable;
    }

    /**
     * The path is the thumb folder, then fileId plus ".png", e.g. id abc gives .thumbIcon/abc.png.
     * Calling this creates the thumb folder if it is missing.
     */
    public static File getThumbFile(String fileId) {
        return FileUtils.getFile(CloudDirs.getThumbDir() + File.separator + fileId + ".png");
    }

}
