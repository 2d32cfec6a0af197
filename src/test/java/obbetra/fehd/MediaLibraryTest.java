package obbetra.fehd;

import static obbetra.fehd.ListerSteps.chooseInDialog;
import static obbetra.fehd.ListerSteps.shown;
import static obbetra.fehd.ListerSteps.tap;
import static obbetra.fehd.ListerSteps.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Environment;
import android.widget.TextView;

import java.io.File;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import obbetra.fehd.dataprovider.adapter.BaseListProvider;
import obbetra.fehd.toolbar.FileActions;

/**
 * Jobs 12 to 15: the gallery, video, music, document and e-book libraries, opened from the home
 * page; a picture set as the wallpaper and a song as the ringtone from their toolbar.
 */
@RunWith(RobolectricTestRunner.class)
public class MediaLibraryTest {

    private MediaRows media;

    @Before
    public void setUp() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        media = Robolectric.setupContentProvider(MediaRows.class, "media");
    }

    @Test
    public void galleryListsPictureFoldersThenThePicturesOfOneAndSetsOneAsTheWallpaper() throws Exception {
        media.add("images", "Camera", "IMG_1.jpg", "image/jpeg", null, null);
        media.add("images", "Camera", "IMG_2.jpg", "image/jpeg", null, null);
        ListerScreen.png(new File(Environment.getExternalStorageDirectory(), "Camera/IMG_2.jpg"), 4, 4, Color.BLUE);
        media.add("images", "Screenshots", "shot.png", "image/png", null, null);
        FileLister lister = openHome(R.string.gallery);
        waitFor(lister, "picture folders", () -> row(lister, "Screenshots") != null && row(lister, "Camera") != null);
        tap(lister, row(lister, "Camera"));
        waitFor(lister, "Camera's pictures", () -> shown(lister).contains("IMG_2.jpg"));
        assertNone(lister, "shot.png");

        act(lister, "IMG_2.jpg", R.id.toolbar_image_set_as_wallpaper);
        waitFor(lister, "the wallpaper set", () -> lister.getString(R.string.operate_ok).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(Color.BLUE, DeviceWallpaperManager.wallpaper.getPixel(0, 0));
        assertTrue(requests(Manifest.permission.SET_WALLPAPER));
    }

    @Test
    public void videoLibraryListsFoldersThenTheirVideos() throws Exception {
        media.add("video", "Movies", "trip.mp4", "video/mp4", null, null);
        media.add("video", "Clips", "cat.mp4", "video/mp4", null, null);
        FileLister lister = openHome(R.string.video);
        waitFor(lister, "video folders", () -> row(lister, "Movies") != null && row(lister, "Clips") != null);
        tap(lister, row(lister, "Movies"));
        waitFor(lister, "Movies' videos", () -> shown(lister).contains("trip.mp4"));
        assertNone(lister, "cat.mp4");
    }

    @Test
    public void musicLibraryListsAlbumsThenTheirSongsAndSetsOneAsTheRingtone() throws Exception {
        media.add("audio", "Music", "one.mp3", "audio/mpeg", "Blue Album", "Singer A");
        media.add("audio", "Music", "two.mp3", "audio/mpeg", "Red Album", "Singer B");
        FileLister lister = openHome(R.string.music);
        String albums = lister.getString(R.string.album_music);
        waitFor(lister, "music categories", () -> row(lister, albums) != null);
        tap(lister, row(lister, albums));
        waitFor(lister, "albums", () -> row(lister, "Blue Album") != null && row(lister, "Red Album") != null);
        tap(lister, row(lister, "Red Album"));
        waitFor(lister, "Red Album's songs", () -> shown(lister).contains("two.mp3"));
        assertNone(lister, "one.mp3");

        act(lister, "two.mp3", R.id.toolbar_music_set_ringtone);
        chooseInDialog(lister.getString(R.string.phone_ringtone));
        assertEquals(lister.getString(R.string.setting_ok), ((TextView) ShadowToast.getLatestToast().getView()).getText().toString());
        // two.mp3's row in the media index (the second added) is the phone's ringtone now
        assertEquals("2", RingtoneManager.getActualDefaultRingtoneUri(lister, RingtoneManager.TYPE_RINGTONE).getLastPathSegment());
        assertTrue(requests(Manifest.permission.WRITE_SETTINGS));
    }

    @Test
    public void documentsListsTypesThenTheFilesOfOneType() throws Exception {
        File docs = new File(Environment.getExternalStorageDirectory(), "Docs");
        docs.mkdirs();
        for (String name : new String[] {"report.doc", "sheet.xls", "book.pdf", "slides.ppt"}) {
            new File(docs, name).createNewFile();
        }
        FileLister lister = openHome(R.string.documents);
        String pdf = lister.getString(R.string.ebook_doc_pdf_type);
        waitFor(lister, "document types", () -> row(lister, pdf) != null);
        tap(lister, row(lister, pdf));
        waitFor(lister, "the PDF files", () -> shown(lister).contains("book.pdf"));
        assertNone(lister, "sheet.xls");
    }

    @Test
    public void eBooksListsTypesThenTheBooksOfOneType() throws Exception {
        File books = new File(Environment.getExternalStorageDirectory(), "Books");
        books.mkdirs();
        new File(books, "story.epub").createNewFile();
        new File(books, "manual.pdf").createNewFile();
        FileLister lister = openHome(R.string.e_book);
        String pdf = lister.getString(R.string.ebook_doc_pdf_type);
        waitFor(lister, "e-book types", () -> row(lister, pdf) != null);
        tap(lister, row(lister, pdf));
        waitFor(lister, "the PDF books", () -> shown(lister).contains("manual.pdf"));
        assertNone(lister, "story.epub");
    }

    static FileLister openHome(int entry) throws Exception {
        FileLister lister = ListerScreen.launch().get();
        String label = lister.getString(entry);
        lister.pagerManager.getTabHost().getTabWidget().getChildTabViewAt(0).performClick();
        waitFor(lister, "the home entry", () -> row(lister, label) != null);
        tap(lister, row(lister, label));
        return lister;
    }

    /** Ticks the listed file and taps an action of the selection toolbar. */
    static void act(FileLister lister, String name, int action) {
        BaseListProvider provider = (BaseListProvider) lister.getCurrentProvider();
        provider.setItemSelected(provider.getItemNames().indexOf(name), true);
        new FileActions(provider).onToolbarItemClick(action);
        ShadowLooper.idleMainLooper();
    }

    /** Whether the app's manifest asks for the permission, without which a device refuses the call. */
    static boolean requests(String permission) throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        PackageInfo info = app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS);
        return Arrays.asList(info.requestedPermissions).contains(permission);
    }

    /** The text shown that starts with label, as rows show a count after their name. */
    static String row(FileLister lister, String label) {
        for (String text : shown(lister)) {
            if (text.startsWith(label)) {
                return text;
            }
        }
        return null;
    }

    static void assertNone(FileLister lister, String text) {
        assertFalse(shown(lister).toString(), shown(lister).contains(text));
    }

    /** MediaStore's external volume as a device has it: one table a media kind, queried with SQL. */
    public static class MediaRows extends ContentProvider {
        private SQLiteDatabase db;

        @Override
        public boolean onCreate() {
            db = SQLiteDatabase.create(null);
            for (String t : new String[] {"images", "video", "audio"}) {
                db.execSQL("CREATE TABLE " + t + " (_id INTEGER PRIMARY KEY, _data TEXT, _display_name TEXT,"
                        + " title TEXT, _size INTEGER, mime_type TEXT, bucket_id TEXT, bucket_display_name TEXT,"
                        + " date_added INTEGER, date_modified INTEGER, datetaken INTEGER, orientation INTEGER,"
                        + " width INTEGER, height INTEGER, duration INTEGER, album TEXT, album_id INTEGER,"
                        + " artist TEXT, artist_id INTEGER, is_music INTEGER, is_notification INTEGER, is_alarm INTEGER, is_ringtone INTEGER,"
                        + " year INTEGER, track INTEGER)");
            }
            return true;
        }

        void add(String table, String folder, String name, String mime, String album, String artist) throws Exception {
            File dir = new File(Environment.getExternalStorageDirectory(), folder);
            dir.mkdirs();
            File file = new File(dir, name);
            java.nio.file.Files.write(file.toPath(), new byte[1024]);
            ContentValues v = new ContentValues();
            v.put("_data", file.getPath());
            v.put("_display_name", name);
            v.put("title", name.substring(0, name.lastIndexOf('.')));
            v.put("_size", 1024);
            v.put("mime_type", mime);
            v.put("bucket_id", String.valueOf(dir.getPath().toLowerCase().hashCode()));
            v.put("bucket_display_name", folder);
            v.put("date_added", file.lastModified() / 1000);
            v.put("date_modified", file.lastModified() / 1000);
            v.put("datetaken", file.lastModified());
            v.put("duration", 60000);
            v.put("album", album);
            v.put("album_id", album == null ? 0 : album.hashCode());
            v.put("artist", artist);
            v.put("artist_id", artist == null ? 0 : artist.hashCode());
            v.put("is_music", album == null ? 0 : 1);
            db.insert(table, null, v);
        }

        private static String table(Uri uri) {
            return uri.getPathSegments().get(1);
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            SQLiteQueryBuilder q = new SQLiteQueryBuilder();
            q.setTables(table(uri));
            return q.query(db, projection, selection, args, null, null, order);
        }

        @Override
        public String getType(Uri uri) {
            Cursor row = db.query(table(uri), new String[] {"mime_type"}, "_id=?", new String[] {uri.getLastPathSegment()}, null, null, null);
            String type = row.moveToFirst() ? row.getString(0) : null;
            row.close();
            return type;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return db.delete(table(uri), selection, args);
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return db.update(table(uri), values, selection, args);
        }
    }
}
