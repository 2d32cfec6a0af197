package com.valvolio.java.crypto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import obbetra.fehd.AppController;
import obbetra.fehd.AppScreen;
import obbetra.fehd.FeApp;
import obbetra.fehd.FileLister;
import obbetra.fehd.R;
import obbetra.fehd.actions.PasswordDialogs;
import obbetra.fehd.dataprovider.adapter.BaseListProvider;
import obbetra.fehd.dataprovider.safebox.SafeBoxPasswordFragment;
import obbetra.fehd.toolbar.FileActions;
import obbetra.fehd.webserver.SessionManager;

/**
 * The safe-box password through the callers that keep it encrypted: the lock screen sets it, the
 * web login and the move into the safe box read it, the change-password dialog replaces it.
 */
@RunWith(RobolectricTestRunner.class)
public class PasswordCipherTest {

    private static void type(FileLister page, int... buttons) throws InterruptedException {
        for (int b : buttons) {
            page.findViewById(b).performClick();
        }
        AppScreen.idle();
    }

    @Test
    public void thePasswordSetOnTheLockScreenIsTheOneEveryCallerReads() throws Exception {
        FileLister lister = AppScreen.start();
        SafeBoxPasswordFragment lock = new SafeBoxPasswordFragment();
        AppController.getPageHost().pushPage(lock);
        AppScreen.idle();
        int[] pin = {R.id.onebutton, R.id.twobutton, R.id.therebutton, R.id.fourbutton};
        type(lister, pin);
        type(lister, pin);

        String stored = FeApp.getSettings().getSafaBoxPassword();
        assertTrue(stored, stored.matches("[0-9a-f]{32}"));
        assertEquals("1234", lock.loadStoredPassword());
        assertTrue(SessionManager.checkPassword(stored, "1234", "web-1"));
        assertFalse(SessionManager.checkPassword(stored, "4321", "web-2"));
        assertEquals("1234", new FileActions((BaseListProvider) lister.getCurrentProvider()).getCipherKey());

        PasswordDialogs.showChangePasswordDialog(lister);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.old_pass_et)).setText("1234");
        ((EditText) dialog.findViewById(R.id.new_pass_et)).setText("5678");
        ((EditText) dialog.findViewById(R.id.re_new_pass_et)).setText("5678");
        dialog.findViewById(R.id.okayBtn).performClick();
        assertEquals("5678", lock.loadStoredPassword());
    }

    @Test
    public void textThatEncryptDidNotMakeWithTheKeyGivesNoName() throws Exception {
        String name = PasswordCipher.encrypt("k1", "holiday photo");
        assertEquals("holiday photo", PasswordCipher.decryptName("k1", name));
        assertEquals("", PasswordCipher.decryptName("k2", name));
        assertEquals("", PasswordCipher.decryptName("k1", "not hex"));
        assertEquals("", PasswordCipher.decryptName("k1", name.substring(2)));
    }
}
