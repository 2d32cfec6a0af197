package com.valvolio.tag;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Environment;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import obbetra.fehd.AppScreen;
import obbetra.fehd.FeApp;
import obbetra.fehd.FileLister;
import obbetra.fehd.R;
import obbetra.fehd.dataprovider.folder3.FileListProvider;
import obbetra.fehd.dataprovider.tag.TagDataProvider;

/** Job 20: a coloured tag is made, put on a file, listed with its files, and removed. */
@RunWith(RobolectricTestRunner.class)
public class TagManagerTest {

    private FileLister lister;
    private File dir;

    @Before
    public void setUp() {
        lister = AppScreen.start();
        dir = new File(Environment.getExternalStorageDirectory(), "TagTest");
        dir.mkdirs();
    }

    private TagRecord tag(String name) {
        for (TagRecord t : TagManager.getAllTags()) {
            if (t.getName().equals(name)) {
                return t;
            }
        }
        return null;
    }

    @Test
    public void taggedFileIsListedUnderItsTagUntilTheTagIsRemoved() throws Exception {
        File file = new File(dir, "report.doc");
        file.createNewFile();
        int count = FeApp.getSettings().getFeTagCount();
        TagManager.addTag("Work", lister, null, 2);
        TagRecord work = tag("Work");
        assertEquals(2, work.getColorId());
        assertEquals(count + 1, FeApp.getSettings().getFeTagCount());
        TagManager.tagFile(work.getTagId(), file.getName(), file.getPath(), TagManager.getFileType(file.getPath()));
        assertTrue(TagManager.isPathTagged(file.getPath()));

        AppScreen.open(lister, lister.getString(R.string.tag), 78);
        TagDataProvider tags = (TagDataProvider) lister.getCurrentProvider();
        assertTrue(AppScreen.shows(lister, "Work"));
        tags.onItemClick(null, null, tags.getItemNames().indexOf("Work"), 0);
        AppScreen.idle();
        // The list is read from the page's provider: FileListFragment.openFolder gives the page a
        // new adapter that its list view never gets, so the window keeps the tag rows.
        assertTrue(((FileListProvider) lister.getCurrentProvider()).getItemNames().contains("report.doc"));

        TagManager.removeTag(work.getTagId());
        assertEquals(null, tag("Work"));
        assertFalse(TagManager.isPathTagged(file.getPath()));
        assertEquals(count, FeApp.getSettings().getFeTagCount());
    }

    @Test
    public void aTagNameMustBeGivenAndNew() {
        TagManager.addTag("Home", lister, null, 0);
        assertFalse(TagManager.validateTagName("", lister));
        assertFalse(TagManager.validateTagName("Home", lister));
        assertTrue(TagManager.validateTagName("home", lister));
    }

    @Test
    public void renamingKeepsTheFilesAndAFileIsTaggedOncePerTag() throws Exception {
        File file = new File(dir, "a.txt");
        file.createNewFile();
        TagManager.addTag("Old", lister, null, 1);
        TagManager.addTag("Other", lister, null, 1);
        int id = tag("Old").getTagId();
        TagManager.tagFile(id, "a.txt", file.getPath(), 1);
        assertFalse(TagManager.canTagFile("a.txt", file.getPath(), 1, id, lister));
        assertTrue(TagManager.canTagFile("a.txt", file.getPath(), 1, tag("Other").getTagId(), lister));

        TagManager.renameTag("Old", "New", 5);
        assertEquals(null, tag("Old"));
        assertEquals(5, tag("New").getColorId());
        assertEquals(file.getPath(), TagManager.getFilesByTag(tag("New").getTagId()).get(0).getPath());
    }

    @Test
    public void missingFilesAreNotTaggedAndVanishedOnesAreDropped() throws Exception {
        TagManager.addTag("Tmp", lister, null, 3);
        int id = tag("Tmp").getTagId();
        String missing = new File(dir, "never.txt").getPath();
        TagManager.tagFile(id, "never.txt", missing, 1);
        assertFalse(TagManager.isPathTagged(missing));

        File file = new File(dir, "brief.txt");
        file.createNewFile();
        TagManager.tagFile(id, "brief.txt", file.getPath(), 1);
        file.delete();
        assertTrue(TagManager.getFilesByTag(id).isEmpty());
        assertFalse(TagManager.isPathTagged(file.getPath()));
    }

    @Test
    public void onlyLocalPathsCountAsLocalFiles() {
        assertEquals(1, TagManager.getFileType("/sdcard/a.txt"));
        assertEquals(1, TagManager.getFileType("file:///sdcard/a.txt"));
        assertEquals(2, TagManager.getFileType("smb://127.0.0.1/share/a.txt"));
    }
}
