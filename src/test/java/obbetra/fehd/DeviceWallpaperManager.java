package obbetra.fehd;

import android.app.WallpaperManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;

import java.io.InputStream;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * The host's part (registered in robolectric.properties): Robolectric 4.18.1's stock
 * WallpaperManager shadow names android.app.wallpaper.WallpaperDescription, which SDK 35 lacks,
 * so WallpaperManager can't load under it. Here the framework's own WallpaperManager runs, and
 * the picture it hands the wallpaper service is kept, as the service does.
 */
@Implements(WallpaperManager.class)
public class DeviceWallpaperManager {

    static Bitmap wallpaper;

    @Implementation
    protected int setStream(InputStream data, Rect visibleCropHint, boolean allowBackup, int which) {
        wallpaper = BitmapFactory.decodeStream(data);
        return 1;
    }
}
