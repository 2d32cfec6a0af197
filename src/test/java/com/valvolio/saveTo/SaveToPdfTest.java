package com.valvolio.saveTo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Environment;
import android.widget.CheckBox;
import android.widget.ListView;

import java.io.File;
import java.nio.file.Files;

import org.holoeverywhere.app.AlertDialog;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import obbetra.fehd.FileLister;
import obbetra.fehd.ListerScreen;
import obbetra.fehd.R;
import obbetra.fehd.dataprovider.adapter.BaseListProvider;
import obbetra.fehd.toolbar.FileActions;

/**
 * Save as PDF (job 80): a ticked image is to be written as a PDF into the folder picked in the
 * dialog. The writing itself needs the platform's native PDF engine, which the test runtime lacks;
 * what runs before it is checked here: a PDF of that name already in the folder asks first, and
 * Skip keeps it.
 */
@RunWith(RobolectricTestRunner.class)
public class SaveToPdfTest {

    @Test
    public void savingOverAnExistingPdfAsksAndSkipKeepsIt() throws Exception {
        File dir = new File(Environment.getExternalStorageDirectory(), "Pics");
        new File(dir, "Out").mkdirs();
        File pdf = new File(dir, "Out/photo.pdf");
        Files.write(pdf.toPath(), "older".getBytes("UTF-8"));
        ListerScreen.png(new File(dir, "photo.png"), 40, 30, Color.BLUE);

        FileLister lister = ListerScreen.launch().get();
        saveIntoOut(lister, ListerScreen.tick(lister, dir, "photo.png"), dir);

        AlertDialog conflict = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(ListerScreen.texts(conflict.getWindow().getDecorView())
                .contains(pdf.getPath() + " " + lister.getString(R.string.already_exist)));
        conflict.getButton(DialogInterface.BUTTON_POSITIVE).performClick(); // Skip
        ShadowLooper.idleMainLooper();
        assertEquals("older", new String(Files.readAllBytes(pdf.toPath()), "UTF-8"));
    }

    /** Overwrite on one prompt, then Overwrite for all on the other: each image is queued once. */
    @Test
    public void overwriteForAllAfterOneOverwriteQueuesEachImageOnce() throws Exception {
        File dir = new File(Environment.getExternalStorageDirectory(), "Pics");
        new File(dir, "Out").mkdirs();
        for (String name : new String[] {"a", "b"}) {
            Files.write(new File(dir, "Out/" + name + ".pdf").toPath(), "older".getBytes("UTF-8"));
            ListerScreen.png(new File(dir, name + ".png"), 40, 30, Color.BLUE);
        }
        FileLister lister = ListerScreen.launch().get();
        BaseListProvider provider = ListerScreen.tick(lister, dir, "a.png");
        provider.setItemSelected(provider.getItemNames().indexOf("b.png"), true);
        FileDialogActivity screen = saveIntoOut(lister, provider, dir);

        AlertDialog first = screen.alertDialogs.get(0), second = screen.alertDialogs.get(1);
        first.getButton(DialogInterface.BUTTON_NEUTRAL).performClick(); // Overwrite
        ShadowLooper.idleMainLooper();
        ((CheckBox) second.findViewById(R.id.cb_batch_alert)).setChecked(true);
        second.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        try {
            ShadowLooper.idleMainLooper();
        } catch (IllegalStateException noPdfEngine) { // the writing that follows, as above
        }
        assertEquals(2, screen.overwriteList.size());
    }

    /** Save as PDF on the ticked images, into dir/Out as picked in the dialog, then OK. */
    private static FileDialogActivity saveIntoOut(FileLister lister, BaseListProvider provider, File dir) {
        new FileActions(provider).onToolbarItemClick(R.id.save_to_pdf);
        Intent toDialog = shadowOf(lister).getNextStartedActivity();
        assertEquals(FileDialogActivity.class.getName(), toDialog.getComponent().getClassName());

        FileDialogActivity screen = Robolectric.buildActivity(FileDialogActivity.class, toDialog).setup().get();
        AlertDialog picker = (AlertDialog) ShadowDialog.getLatestDialog();
        ListView folders = (ListView) picker.findViewById(R.id.fileListView);
        int row = screen.currentPaths.indexOf(new File(dir, "Out").getPath());
        assertTrue(screen.currentPaths.toString(), row >= 0);
        folders.performItemClick(folders.getAdapter().getView(row, null, folders), row, row);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(screen.isFinishing());
        return screen;
    }
}
