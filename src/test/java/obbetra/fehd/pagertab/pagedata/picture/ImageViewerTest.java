package obbetra.fehd.pagertab.pagedata.picture;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.widget.ImageView;

import java.io.File;

import com.actionbarsherlock.internal.view.menu.MenuBuilder;
import com.oblerix.android.simpletouchimageview.ImageViewTouch;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import obbetra.fehd.ListerScreen;
import obbetra.fehd.R;

/** The image viewer: a picture opened from another app shows; rotate turns it a quarter. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImageViewerTest {

    @Test
    public void showsThePictureAndRotateTurnsIt() throws Exception {
        File dir = new File(Environment.getExternalStorageDirectory(), "DCIM");
        dir.mkdirs();
        File picture = new File(dir, "wide.png");
        ListerScreen.png(picture, 40, 20, Color.RED);

        Intent view = new Intent(Intent.ACTION_VIEW, Uri.fromFile(picture));
        ImageGalleryActivity viewer = Robolectric.buildActivity(ImageGalleryActivity.class, view).setup().get();
        Bitmap shown = waitForPicture(viewer);
        assertEquals(40, shown.getWidth());
        assertEquals(20, shown.getHeight());

        MenuBuilder menu = new MenuBuilder(viewer);
        viewer.onCreateOptionsMenu(menu);
        assertTrue(viewer.onOptionsItemSelected(menu.findItem(R.id.menu_imageview_roate)));
        ShadowLooper.idleMainLooper();
        Bitmap turned = viewer.getTouchView(viewer.currentIndex).imageState.getBitmap();
        assertEquals(20, turned.getWidth());
        assertEquals(40, turned.getHeight());
    }

    /** A picture link whose folder is gone opens an empty viewer instead of crashing it. */
    @Test
    public void aPictureWhoseFolderIsGoneOpensWithoutACrash() {
        File gone = new File(Environment.getExternalStorageDirectory(), "Gone/old.png");
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.fromFile(gone));
        Robolectric.buildActivity(ImageGalleryActivity.class, view).setup();
        assertEquals(0, ImageGalleryActivity.imagePaths.length);
    }

    /** A thumbnail view handed on to another picture keeps it when an older load for it ends last. */
    @Test
    public void aReusedThumbnailKeepsThePictureOfItsNewPosition() throws Exception {
        File dir = new File(Environment.getExternalStorageDirectory(), "DCIM");
        dir.mkdirs();
        ListerScreen.png(new File(dir, "a.png"), 10, 10, Color.RED);
        ListerScreen.png(new File(dir, "b.png"), 10, 10, Color.BLUE);
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.fromFile(new File(dir, "a.png")));
        ImageGalleryActivity viewer = Robolectric.buildActivity(ImageGalleryActivity.class, view).setup().get();
        ThumbnailAdapter adapter = viewer.galleryAdapter;

        ImageView thumb = (ImageView) adapter.getView(0, null, viewer.gallery);
        adapter.getView(1, thumb, viewer.gallery);
        LoadImageTask older = new LoadImageTask(adapter, 0, thumb); // the load for 0, ending last
        older.execute();
        for (int i = 0; i < 100 && older.getStatus() != AsyncTask.Status.FINISHED; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        assertSame(viewer.getThumbnail(adapter.paths[1]), thumb.getDrawable());
    }

    static Bitmap waitForPicture(ImageGalleryActivity viewer) throws Exception {
        for (int i = 0; i < 100; i++) {
            ShadowLooper.idleMainLooper();
            ImageViewTouch touch = viewer.viewPager == null ? null : viewer.getTouchView(viewer.currentIndex);
            if (touch != null && touch.imageState.getBitmap() != null) {
                return touch.imageState.getBitmap();
            }
            Thread.sleep(50);
        }
        throw new AssertionError("the picture never showed");
    }
}
