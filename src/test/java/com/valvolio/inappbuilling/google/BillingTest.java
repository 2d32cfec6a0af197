package com.valvolio.inappbuilling.google;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.vending.billing.IInAppBillingService;
import com.valvolio.inappbuilling.InAppBilling;
import com.valvolio.inappbuilling.ProStatusChecker;
import com.valvolio.inappbuilling.amazon.AmazonBilling;
import com.valvolio.inappbuilling.amazon.AmazonObserver;
import com.valvolio.pro.ProLevelStore;

import java.util.ArrayList;

import org.holoeverywhere.app.AlertDialog;
import org.holoeverywhere.widget.EditText;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import obbetra.fehd.FeApp;
import obbetra.fehd.FileLister;
import obbetra.fehd.R;
import obbetra.fehd.helper.Dialogs;
import obbetra.fehd.license.ProKeyChecker;
import obbetra.fehd.settings.SettingsStore;
import obbetra.fehd.settings.DownloadSettings;
import obbetra.fehd.settings.FileGeneralSettingTest;
import obbetra.fehd.settings.SearchSetting;

/**
 * The pro level, the Play and Amazon billing providers over their unpaid stand-ins, and the
 * licence checks.
 */
@RunWith(RobolectricTestRunner.class)
public class BillingTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void resetStatics() {
        InAppBilling.releaseBilling();
        GoogleBilling.inAppSupported = false;
        GoogleBilling.subsSupported = false;
        ProLevelStore.load(null, app);
    }

    @Test
    public void aFreshInstallIsFreeAndItsDownloadThreadCapHolds() {
        ProLevelStore.load(FeApp.getSettings(), app); // as FileLister.initComponents does
        DownloadSettings screen = Robolectric.setupActivity(DownloadSettings.class);
        FileGeneralSettingTest.clickRow(screen, screen.findPreference("FeDownloadThreadsNums"));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.extra_edittext)).setText("5");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(app.getString(R.string.download_thread_limit_tip), ShadowToast.getTextOfLatestToast());
        assertEquals(2, new SettingsStore(app).getDownloadThreadsNum());
    }

    @Test
    public void aThreadCountTooLargeForAnIntKeepsTheStoredCount() {
        ProLevelStore.load(FeApp.getSettings(), app);
        DownloadSettings screen = Robolectric.setupActivity(DownloadSettings.class);
        FileGeneralSettingTest.clickRow(screen, screen.findPreference("FeDownloadThreadsNums"));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.extra_edittext)).setText("99999999999");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(2, new SettingsStore(app).getDownloadThreadsNum());
    }

    @Test
    public void purchasesThroughPlayAndAmazonStayUnpaid() throws Exception {
        PackageInfo play = new PackageInfo();
        play.packageName = "com.android.vending";
        shadowOf(app.getPackageManager()).installPackage(play);
        bindPlayTo(new Binder()); // the device's Play service: the unpaid stand-in answers

        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        FileLister lister = Robolectric.buildActivity(FileLister.class, launch).setup().get(); // starts billing
        ShadowLooper.idleMainLooper();
        InAppBilling.buySubscription(lister, "hd_google_ultimate", "ultimate"); // as the store page does
        assertTrue(texts(ShadowDialog.getLatestDialog()).contains(app.getString(R.string.purchase_subs_unable_tip)));

        GoogleBilling google = connected(lister);
        google.queryPurchases(); // what a purchase refresh asks the provider
        AmazonBilling amazon = new AmazonBilling(lister);
        amazon.connect();
        ShadowDialog.reset();
        amazon.purchase("hd_google_advanced_account", "", "subs", "");
        amazon.queryPurchases();
        ShadowLooper.idleMainLooper();
        assertNull(ShadowDialog.getLatestDialog()); // no receipt goes to the server
        assertTrue(AmazonObserver.purchases.isEmpty());
        assertFalse(ProStatusChecker.hasProStatus(FeApp.getSettings()));
        assertEquals(2, ProLevelStore.getMaxThreadCount());
    }

    /** Paid only here, by code: a stand-in store that holds the subscriptions the test lists. */
    static class TestStore extends IInAppBillingService.Stub {
        final ArrayList<String> subscriptions = new ArrayList<String>();
        volatile int asked;

        @Override
        public int isBillingSupported(int apiVersion, String packageName, String type) {
            asked++;
            return 0;
        }

        @Override
        public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String payload) {
            return new Bundle();
        }

        @Override
        public Bundle getPurchases(int apiVersion, String packageName, String type, String token) {
            Bundle answer = new Bundle();
            answer.putInt("RESPONSE_CODE", 0);
            answer.putStringArrayList("INAPP_PURCHASE_ITEM_LIST", new ArrayList<String>());
            answer.putStringArrayList("INAPP_PURCHASE_DATA_LIST", "subs".equals(type) ? subscriptions : new ArrayList<String>());
            return answer;
        }
    }

    @Test
    public void aSubscriptionSetsTheLevelItNamesAndACancelledOneDoesNot() throws Exception {
        TestStore store = new TestStore();
        bindPlayTo(store);
        GoogleBilling google = connected(Robolectric.setupActivity(SearchSetting.class));
        for (int i = 0; i < 100 && store.asked < 2; i++) {
            Thread.sleep(20); // the connect task's questions end before the statics are reset
        }
        store.subscriptions.add("{\"productId\":\"hd_google_ultimate\",\"purchaseState\":0,\"orderId\":\"1\"}");
        google.queryPurchases();
        assertEquals(10, ProLevelStore.getMaxThreadCount());
        assertTrue(ProStatusChecker.hasProStatus(FeApp.getSettings()));

        store.subscriptions.set(0, "{\"productId\":\"hd_google_ultimate\",\"purchaseState\":1,\"orderId\":\"1\"}");
        google.queryPurchases();
        assertEquals(2, ProLevelStore.getMaxThreadCount());
        assertFalse(ProStatusChecker.hasProStatus(FeApp.getSettings()));
    }

    @Test
    public void theLicenceRefusesWithoutAKeyAndPrintingPastTheFreeCountAsksToBuy() {
        assertFalse(ProKeyChecker.isKeyInstalled(1));
        PackageInfo key = new PackageInfo();
        key.packageName = ProKeyChecker.packageNames.get(1);
        key.signatures = new Signature[] { new Signature("30820122") }; // signed with another key
        shadowOf(app.getPackageManager()).installPackage(key);
        assertFalse(ProKeyChecker.isKeyInstalled(1));
        assertFalse(ProKeyChecker.proKeyFound);

        SettingsStore settings = FeApp.getSettings();
        settings.setHasPrintCount(15);
        SearchSetting host = Robolectric.setupActivity(SearchSetting.class);
        Dialogs.showPrintDialog(host, "/sdcard/a.pdf", settings);
        AlertDialog offer = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(texts(offer).contains(app.getString(R.string.dialog_purchase_porkey_msg)));
        offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick(); // no store: only a tip
        ShadowLooper.idleMainLooper();
        assertTrue(texts(ShadowDialog.getLatestDialog()).contains(app.getString(R.string.purchase_unable_tip)));
    }

    private void bindPlayTo(IBinder binder) {
        Intent bind = new Intent("com.android.vending.billing.InAppBillingService.BIND");
        bind.setPackage("com.android.vending");
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind,
                new ComponentName("com.android.vending", "BillingService"), binder);
    }

    private static GoogleBilling connected(Activity activity) throws InterruptedException {
        GoogleBilling google = new GoogleBilling(activity);
        google.connect();
        ShadowLooper.idleMainLooper();
        for (int i = 0; i < 100 && google.billingService == null; i++) {
            Thread.sleep(20);
        }
        return google;
    }

    private static ArrayList<String> texts(Dialog dialog) {
        ArrayList<String> out = new ArrayList<String>();
        collect(dialog.getWindow().getDecorView(), out);
        return out;
    }

    private static void collect(View v, ArrayList<String> out) {
        if (v instanceof TextView) {
            out.add(((TextView) v).getText().toString());
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), out);
            }
        }
    }
}
