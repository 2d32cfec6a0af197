package obbetra.fehd.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import com.valvolio.tag.TagManager;
import com.valvolio.tag.TagRecord;
import com.valvolio.tag.TagTable;

import obbetra.fehd.AppScreen;
import obbetra.fehd.FeApp;
import obbetra.fehd.FileLister;
import obbetra.fehd.R;
import obbetra.fehd.helper.Md5Util;

/**
 * The account's settings backup: the "my settings" screen uploads the tags and the safe-box
 * password through TransferManager to the backend store (the local folder of the com.cloud.api
 * stand-in), and its restore downloads them from there again.
 */
@RunWith(RobolectricTestRunner.class)
public class MyFeSettingTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @After
    public void dropStore() {
        System.clearProperty("stubs.cloudapi.root");
    }

    @Test
    public void backupUploadsTheTagsUnderTheAccountAndRestoreBringsThemBack() throws Exception {
        File store = tmp.newFolder("store");
        System.setProperty("stubs.cloudapi.root", store.getPath());
        FileLister lister = AppScreen.start();
        FeApp.getSettings().setFeToken("signed-in");
        FeApp.getSettings().setUsername("ann@example.org");
        FeApp.getSettings().setSafaBoxPassword("s3cret");
        TagManager.addTag("work", lister, null, 2); // the backup reads the tags through TagManager

        MyFeSetting screen = Robolectric.setupActivity(MyFeSetting.class);
        FileGeneralSettingTest.clickRow(screen, screen.findPreference("FeBackupSetting"));
        File uploaded = new File(store, "gkcloud/setting/" + Md5Util.md5String("ann@example.org"));
        for (int i = 0; i < 75 && uploaded.length() == 0; i++) {
            AppScreen.idle();
        }
        assertTrue(uploaded.length() > 0);
        assertEquals(screen.getString(R.string.upload_set_datas_success), ShadowToast.getTextOfLatestToast());

        TagTable tags = new TagTable(screen);
        tags.deleteAllTags();
        FeApp.getSettings().setSafaBoxPassword("changed");
        FileGeneralSettingTest.clickRow(screen, screen.findPreference("FeRestoreSetting"));
        for (int i = 0; i < 75 && tags.getAllTags().isEmpty(); i++) {
            AppScreen.idle();
        }
        AppScreen.idle();
        assertEquals(screen.getString(R.string.restore_data_success), ShadowToast.getTextOfLatestToast());
        TagRecord restored = null;
        for (TagRecord tag : tags.getAllTags()) {
            restored = "work".equals(tag.getName()) ? tag : restored;
        }
        assertEquals(2, restored.getColorId());
        assertEquals("s3cret", FeApp.getSettings().getSafaBoxPassword());
    }
}
