/*
 * Builds and shows the app's dialogs and starts related activities, downloads and store links, all
 * as static methods called from activities. Most methods build a dialog with a builder and hand
 * each button's work to a small listener object in this package, passing the activity, path or
 * settings it needs. Several methods take a Runnable that runs after the dialog's choice or
 * dismissal, or right away when no dialog is needed. Settings flags read from FeApp or a
 * SettingsStore decide whether a dialog appears at all, and some listeners write those flags back
 * so a prompt is not shown twice.
 */
package obbetra.fehd.helper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.util.Linkify;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

import org.holoeverywhere.LayoutInflater;
import org.holoeverywhere.app.AlertDialog;
import org.holoeverywhere.widget.CheckBox;
import org.holoeverywhere.widget.FrameLayout;
import org.holoeverywhere.widget.LinearLayout;
import org.holoeverywhere.widget.TextView;
import org.json.JSONException;
import org.json.JSONObject;

import com.valvolio.downloader.DownloadHelper;
import com.valvolio.downloader.DownloadRequest;
import com.valvolio.inappbuilling.ProStatusChecker;
import com.valvolio.java.Logger;

import obbetra.fehd.FeApp;
import obbetra.fehd.FileLister;
import obbetra.fehd.R;
import obbetra.fehd.UpdateChecker;
import obbetra.fehd.dataprovider.quicksend.EmailClipboard;
import obbetra.fehd.login.FeLoginActiviy;
import obbetra.fehd.pagertab.pagedata.PageLifecycle;
import obbetra.fehd.print.FilePrinter;
import obbetra.fehd.print.PrintingActivity;
import obbetra.fehd.settings.SettingsStore;

public class Dialogs {
    public static String payType;
    public static String productPackage;
    public static String productId;
    public static String productVersion;

    /**
     * 打开或安装WPS OfficeSuite
     *
     * @param activity
     * @param action        完成后执行的action
     * @param openWpsIfHave 是否打开WPS Office如果它已经安装(否的话则执行action)
     */
    public static void openWpsOrInstall(FragmentActivity activity,
                                        Runnable action, boolean openWpsIfHave) {
        // Three outcomes: installed and asked to open launches the suite and runs action at once.
        // Not installed outside the special channel shows the install prompt, and action is handed
        // to its dismiss listener. Every other case, such as installed with openWpsIfHave false,
        // or not installed on the special channel, runs action with no dialog.
        boolean has = PackageUtils.isPackageInstalled("com.valvolio.wps",
                activity.getPackageManager());
        if (has && openWpsIfHave) {
            // The launch intent comes from the package manager for the installed package and is
            // not null-checked here.
            activity.startActivity(activity.getPackageManager()
                    .getLaunchIntentForPackage("com.valvolio.wps"));
            // A null action is allowed everywhere in this method and simply means nothing runs
            // afterwards.
            if (action != null) {
                action.run();
            }
            return;
        }
        if (!UpdateChecker.isAmazonChannel() && !has) {
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
                    activity);
            // set title
            alertDialogBuilder.setTitle(R.string.install_title);

            // set dialog message
            alertDialogBuilder
                    .setMessage(R.string.install_content)
                    .setPositiveButton(R.string.install_now,
                            new InstallClickListener(activity))
                    .setOnDismissListener(new RunnableDismissListener(action));
            AlertDialog alertDialog = alertDialogBuilder.create();
            // show it
            alertDialog.show();
        } else {
            if (action != null)
                action.run();
        }
    }

    public static void downloadWps(final Context c) {
        // When the store app is present, its details page is opened with the intent bound to that
        // package, so no other handler takes the market URI.
        if (PackageUtils.isPackageInstalled("com.android.vending", c.getPackageManager())) {
            Intent it = new Intent(Intent.ACTION_VIEW);
            it.setPackage("com.android.vending");
            it.setData(Uri.parse("market://details?id=com.valvolio.wps&referrer=utm_source%3DFe"));
            c.startActivity(it);
            return;
        } else {
            // The network check and prompt use the FileLister instance, not the passed context, so
            // that instance must exist when no store app is installed.
            if (!NetworkUtil.isNetworkConnected(FileLister.getInstance())) {
                NetworkUtil.checkNetworkOrPrompt(FileLister.getInstance(),
                        FileLister.getInstance().getString(R.string.network_no_connection), null, null);
                return;
            }
            // Without a store app the file is queued with DownloadHelper instead; the empty first
            // argument and the mode and flag values are passed as they are.
            DownloadRequest request = new DownloadRequest("", "https://downloads.example/wps.apk");
            request.setMode(3);
            request.setFlag(true);
            DownloadHelper.addTask(c, request);
            return;
        }
    }

    public static void openAntivirusLink(final Context c) {
        String link = "https://PUBLISHER_ID.api-05.com/serve?action=click&publisher_id=PUBLISHER_ID&site_id=SITE_ID&destination_id=DESTINATION_ID";
        // On the special channel the store check is skipped and the alternative link is opened
        // directly; otherwise a missing store app leads to a direct download, and only with a
        // store app does the default link open.
        if (UpdateChecker.isAmazonChannel()) {
            link = "http://www.amazon.com/Trustlook-Inc-ANTIVIRUS-MOBILE-SECURITY/dp/B00NAL7SMO/ref=sr_1_1?s=mobile-apps&ie=UTF8&qid=1410746879&sr=1-1&keywords=trustlook";
        } else if (!PackageUtils.isPackageInstalled("com.android.vending", c.getPackageManager())) {
            // Same network guard as downloadWps: with no connection the user is prompted and
            // nothing is queued.
            if (!NetworkUtil.isNetworkConnected(FileLister.getInstance())) {
                NetworkUtil.checkNetworkOrPrompt(FileLister.getInstance(),
                        FileLister.getInstance().getString(R.string.network_no_connection), null, null);
                return;
            }
            DownloadRequest request = new DownloadRequest("", "https://cdn.example/shareapk/trustlook-antivirus-v61.apk");
            request.setMode(3);
            request.setFlag(true);
            DownloadHelper.addTask(c, request);
            return;
        }
        Intent it = new Intent(Intent.ACTION_VIEW);
        it.setData(Uri.parse(link));
        c.startActivity(it);
    }

    /**
     * The dialog is created before the text is filled in because the clickable span needs the
     * dialog object to work with it.
     */
    public static void showChangeLog(Activity c, Runnable r) {
        String changeLog = AppUtils.getChangeLogText(c);
        String logtip = c.getString(R.string.log);
        String logclick = c.getString(R.string.log_click);
        TextView tv = new TextView(c);
        AlertDialog d = new AlertDialog.Builder(c)
                .setTitle(R.string.change_log).setView(tv)
                .setPositiveButton(R.string.Okay, new NoOpClickListener())
                .setOnDismissListener(new RunnableDismissListenerTwo(r))
                .create();
        // The text is the tip, a blank line and then the clickable line, followed by one newline.
        SpannableString ss = new SpannableString(logtip + "\n\n" + logclick
                + "\n");
        // The span starts after the tip and its two newlines and stops before the final newline,
        // so only the click line is a link. Example: tip "Log" (3) and click line "Tap" give
        // "Log\n\nTap\n" of length 9, and the span covers 5 to 8, which is "Tap".
        ss.setSpan(new DialogLinkSpan(d, c, changeLog), logtip.length() + 2,
                ss.length() - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tv.setText(ss);
        // LinkMovementMethod is what routes taps on the TextView to the span; without it the span
        // would not react.
        tv.setMovementMethod(LinkMovementMethod.getInstance());
        tv.setTextSize(18);
        tv.setPadding(15, 15, 15, 15);
        d.show();
    }

    public static void showUpdateDialog(final Context c) {
        // With no channel helper the method returns without showing anything.
        UpdateChecker uc = FeApp
                .getChannelHelper();
        if (uc == null) return;
        StringBuffer message = new StringBuffer();
        // The change log heading and text are added only when an update description exists; the
        // update question is always the last part.
        if (uc.updateDescription != null) {
            message.append(c.getString(R.string.change_log)).append("\n\n");
            message.append(uc.updateDescription).append("\n\n");
        }
        message.append(c.getString(R.string.inquire_update));
        AlertDialog.Builder builder = new AlertDialog.Builder(c);
        builder.setTitle(R.string.update)
                .setMessage(message)
                .setNegativeButton(R.string.cancel, null)
                .setPositiveButton(R.string.Okay,
                        new ReloadClickListener(uc, c)).create().show();
    }

    /**
     * Only the confirm button has work to do, through RefreshHandlerClickListener; cancel just
     * closes the dialog.
     */
    public static void showWifiDisconnectWarning(FragmentActivity activity) {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(activity);
        alertDialogBuilder
                .setTitle(R.string.warning)
                .setMessage(R.string.wifi_disconnect)
                .setPositiveButton(R.string.confirm,
                        new RefreshHandlerClickListener())
                .setNegativeButton(R.string.cancel, null);
        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();
    }

    public static void showNetworkSettingsDialog(final Activity activity) {
        // The settings button opens the system Wi-Fi screen for a result through
        // WifiSettingsClickListener.
        new AlertDialog.Builder(activity)
                .setTitle(R.string.network_set)
                .setMessage(R.string.wifi_set_note)
                .setNegativeButton(R.string.cancel, null)
                .setPositiveButton(R.string.settings,
                        new WifiSettingsClickListener(activity)).create().show();
    }

    public static void showScoreDialog(final Activity activity) {
        // A finishing activity can no longer host a window, so the dialog is skipped instead of
        // shown.
        if (activity.isFinishing()) return;
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(activity);
        // set title
        alertDialogBuilder.setTitle(R.string.score_setting_title);

        // set dialog message
        alertDialogBuilder
                .setMessage(R.string.score_info)
                .setNegativeButton(R.string.cancel,
                        new ConfirmResetClickListener())
                .setPositiveButton(R.string.Okay,
                        new StoreLinkClickListener(activity));

        AlertDialog alertDialog = alertDialogBuilder.create();
        // show it
        alertDialog.show();
    }

    public static void showSafeboxInfo(final FileLister fileLister) {
        if (fileLister.isFinishing()) return;
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(fileLister);
        // set title
        alertDialogBuilder.setTitle(R.string.update_info);

        // set dialog message
        alertDialogBuilder.setMessage(R.string.safebox_info)
                .setPositiveButton(R.string.Okay, null)
                .setOnDismissListener(new SafeFolderDismissListener(fileLister));

        AlertDialog alertDialog = alertDialogBuilder.create();
        // Touching outside does not close this notice; it ends through the Okay button or back
        // key, and the dismiss listener then acts on the FileLister.
        alertDialog.setCanceledOnTouchOutside(false);
        // show it
        alertDialog.show();
    }


    /**
     * Only the activity and bundle reach the login screen; title and tip are not passed on.
     */
    public static void startLogin(Activity fragmentActivity, String title, String tip, Bundle bundle) {
        startLoginActivity(fragmentActivity, bundle);
    }

    private static void startLoginActivity(Activity fragmentActivity, Bundle bundle) {
        Intent intent = new Intent();
        intent.setClass(fragmentActivity, FeLoginActiviy.class);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        // The login screen is started for a result with request code 321, so the result comes back
        // to this activity's onActivityResult under that code.
        fragmentActivity.startActivityForResult(intent, 321);
    }

    public static void showQuickSendLogin(FileLister fileLister) {
        Bundle bundle = new Bundle();
        // Both the login mode and login type extras are set to -1 for the quick send case.
        bundle.putInt(FeLoginActiviy.KEY_LOGIN_MODE, -1);
        bundle.putInt(FeLoginActiviy.EXTRA_LOGIN_TYPE, -1);
        Dialogs.startLogin(fileLister, fileLister.getString(R.string.quick_send), fileLister.getString(R.string.quick_send_not_login_tip), bundle);
    }

    public static void checkQuickSend(PageLifecycle p, FileLister c) {
        // The first-use flag is cleared before the dialog is shown, so the dialog appears once
        // even if it is then cancelled. FeApp.getSettings() must not be null here.
        if (FeApp.getSettings().isQkFirstUse()) {
            FeApp.getSettings().markQkFirstUseDone();
            showQuickSendFirstUse(p, c);
        }
    }

    public static void showQuickSendFirstUse(PageLifecycle page, final FileLister c) {
        AlertDialog.Builder builder = new AlertDialog.Builder(c);
        builder.setTitle(R.string.quick_send);
        // Okay goes to NavigateRootClickListener with the page and FileLister.
        builder.setPositiveButton(R.string.Okay, new NavigateRootClickListener(c, page));
        AlertDialog dialog = builder.create();
        // Outside touches do not close the dialog, leaving Okay as its normal exit.
        dialog.setCanceledOnTouchOutside(false);
        TextView textView = new TextView(c);
        textView.setLinksClickable(true);
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        // The message comes from a resource and its web addresses are turned into links by
        // Linkify, made tappable by the movement method set above.
        SpannableString ss = new SpannableString(c.getText(R.string.quick_send_first_use));
        Linkify.addLinks(ss, Linkify.WEB_URLS);
        textView.setText(ss);
        textView.setTextSize(18);
        textView.setPadding(15, 15, 15, 15);
        dialog.setView(textView);
        dialog.show();
    }


    public static void quickSendFile(FileLister c, String path) {
        // The phone tip replaces the first add: the flag is cleared, the tip is shown and the path
        // is not appended here but passed to the tip's listener.
        if (EmailClipboard.showPhoneTip) {
            EmailClipboard.showPhoneTip = false;
            showQuickSendPhoneTip(c, path);
            return;
        }
        // Paths are stored in the clipboard text ending with a semicolon each, so "/a.txt" then
        // "/b.txt" gives "/a.txt;/b.txt;".
        EmailClipboard.append(path + ";");
        // The current page is refreshed if there is one, so the new clipboard state can show.
        if (c.getCurrentPage() != null) {
            c.getCurrentPage().refreshPage();
        }
    }

    public static void showQuickSendPhoneTip(FileLister c, final String path) {
        AlertDialog.Builder builder = new AlertDialog.Builder(c);
        builder.setTitle(R.string.quick_send);
        builder.setMessage(R.string.qk_share_phone_tip);
        // Okay hands the path to ClearSearchClickListener; cancel uses DismissClickListener.
        builder.setPositiveButton(R.string.Okay, new ClearSearchClickListener(path, c));
        builder.setNegativeButton(R.string.cancel, new DismissClickListener());
        AlertDialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    /**
     * A title of 0 means no title; any exception while building or showing the dialog is logged
     * and the call returns normally.
     */
    public static void showMessageDialog(Context c, int title, int msg) {
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(c);
            if (title != 0)
                builder.setTitle(title);
            builder.setMessage(msg);
            builder.setPositiveButton(R.string.Okay, null);
            AlertDialog d = builder.create();
            d.show();
        } catch (Exception ex) {
            Logger.debug("FeDialog", "" + ex.getMessage());
        }
    }

    public static void showTextDialog(Context c, String title, String msg) {
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(c);
            // An empty or null title leaves the dialog without one.
            if (!TextUtils.isEmpty(title))
                builder.setTitle(title);
            builder.setMessage(msg);
            builder.setPositiveButton(R.string.Okay, null);
            AlertDialog d = builder.create();
            d.show();
        } catch (Exception ex) {
            Logger.debug("FeDialog", "" + ex.getMessage());
        }
    }

    /**
     * Each resource id of 0 leaves out that part: no title, no message or no button. Exceptions
     * are caught and ignored, so a failed dialog gives no sign to the caller.
     */
    public static void showConfirmDialog(Context c, int title, int msg, int ok, int nok, Runnable confirm, Runnable noConfirm) {
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(c);
            if (title != 0)
                builder.setTitle(title);
            if (msg != 0)
                builder.setMessage(msg);
            // The negative button gets a listener built with noConfirm and the positive one a
            // listener built with confirm.
            if (nok != 0)
                builder.setNegativeButton(nok, new RunnableClickListener(noConfirm));
            if (ok != 0)
                builder.setPositiveButton(ok, new RunnableOkListener(confirm));
            AlertDialog d = builder.create();
            d.show();
        } catch (Exception ex) {

        }
    }

    /**
     * Like showConfirmDialog, with extra cancel and dismiss runnables; a null one adds no
     * listener. Exceptions are swallowed here as well.
     */
    public static void showCancellableConfirmDialog(Context c, int title, int msg, int ok, int nok, Runnable confirm, Runnable noConfirm, Runnable dismiss, Runnable cancel) {
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(c);
            if (title != 0)
                builder.setTitle(title);
            if (msg != 0)
                builder.setMessage(msg);
            // The negative button's listener is built with noConfirm and the positive button's
            // with confirm, whatever the listener class names say.
            if (nok != 0)
                builder.setNegativeButton(nok, new RunnableConfirmListener(noConfirm));
            if (ok != 0)
                builder.setPositiveButton(ok, new RunnableNegativeListener(confirm));
            if (cancel != null)
                builder.setOnCancelListener(new RunnableCancelListener(cancel));
            if (dismiss != null) {
                builder.setOnDismissListener(new RunnableOnDismissListener(dismiss));
            }
            AlertDialog d = builder.create();
            d.show();
        } catch (Exception ex) {

        }
    }


    public static void showAdDialog(final SettingsStore settings, Activity activity) throws JSONException {
        // No ad is shown once ads are removed in the app settings.
        if (FeApp.getSettings().isRemoveAd())
            return;
        String stradConfig = settings.getShowDlgAd();
        // The config is a JSON string; an empty one means nothing to show, and malformed JSON or
        // missing keys throw JSONException to the caller.
        if (stradConfig.equals("")) return;
        final JSONObject jsonObj = new JSONObject(stradConfig);
        boolean show = jsonObj.getBoolean("show");
        // The method returns when the "show" value is true and continues to build the dialog when
        // it is false.
        if (show) return;
        //creating view
        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        FrameLayout layout = (FrameLayout) inflater.inflate(R.layout.dialog_ad_view, null);
        ImageView adView = (ImageView) layout.findViewById(R.id.ad_view);
        ImageView closeView = (ImageView) layout.findViewById(R.id.close_ad_view);
        String imgpath = jsonObj.getString("iconpath"); // ad image
        // decodeFile may return null, in which case the image view gets no bitmap.
        Bitmap bitmap = decodeFile(imgpath);
        adView.setImageBitmap(bitmap);

        //show dialog
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setView(layout);
        final AlertDialog dialog = builder.create();
        // The ad image and the close image act on touch, both holding the dialog so they can close
        // it; the image listener also gets the JSON config and activity.
        adView.setOnTouchListener(new UrlTouchListener(jsonObj, activity, dialog));
        closeView.setOnTouchListener(new DismissTouchListener(dialog));
        // The no-title feature is requested before show, since window features must be set before
        // the dialog's content is created.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCanceledOnTouchOutside(false);
        // On dismiss ShowFlagDismissListener gets the settings store.
        dialog.setOnDismissListener(new ShowFlagDismissListener(settings));
        dialog.show();
    }

    /**
     * Returns null when the file is missing, when decoding runs out of memory, or when
     * BitmapFactory cannot decode the stream; the stream is closed in every case.
     */
    public static Bitmap decodeFile(String fpath) {
        Bitmap bitmap = null;
        FileInputStream in = null;
        try {
            in = new FileInputStream(fpath);
            bitmap = BitmapFactory.decodeStream(in);
        } catch (FileNotFoundException f) {
            f.printStackTrace();
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
            // After an out-of-memory error a garbage collection is requested and null is returned.
            System.gc();
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return bitmap;
    }

    public static void showPrintDialog(final Activity c, final String path, final SettingsStore settings) {
        // Three paths: 15 or more prints without pro status leads to the purchase dialog (count 15
        // shows it, 14 does not); otherwise the tip dialog appears while its flag is set;
        // otherwise the file prints directly.
        if (settings.getHasPrintCount() >= 15 && !ProStatusChecker.hasProStatus(settings)) {
            showPurchaseDialog(c, false);
        } else if (settings.isShowPrintTipDlg()) {
            AlertDialog.Builder builder = new AlertDialog.Builder(c);
            builder.setTitle(R.string.printing);
            View view = LayoutInflater.from(c).inflate(R.layout.first_print_layout, null);
            builder.setView(view);
            LinearLayout delectLayout = (LinearLayout) view.findViewById(R.id.delect_layout);
            final CheckBox check = (CheckBox) view.findViewById(R.id.ctv);
            // Tapping the row passes through to the checkbox, whose state the print and cancel
            // listeners read along with the settings.
            delectLayout.setOnClickListener(new PrintLayoutClickListener(check));
            builder.setPositiveButton(R.string.printing, new PrintClickListener(check, settings, c, path));
            builder.setNeutralButton(R.string.cancel, new FinishPrintingClickListener(check, settings, c));
            // Back-key cancel goes to FinishPrintingCancelListener, and outside touches are
            // ignored, so every exit from this dialog goes through one of its listeners.
            builder.setOnCancelListener(new FinishPrintingCancelListener(c));
            final AlertDialog p_dialog = builder.create();
            p_dialog.setCanceledOnTouchOutside(false);
            TextView help = (TextView) view.findViewById(R.id.tv_help_link);
            // The help line is HTML with a line break, a colour and underline so it looks like a
            // link; its click listener gets the settings, dialog and activity.
            help.setText(Html.fromHtml("<br><font color='#33B5E5'><u>" + c.getString(R.string.see_help)
                    + "</u></font>"));
            help.setOnClickListener(new PrintHelpClickListener(settings, p_dialog, c));
            p_dialog.show();
        } else {
            FilePrinter filePrinter = new FilePrinter(c, path);
            filePrinter.print();
        }
    }


    public static void showPurchaseDialog(Activity c, boolean onUI) {
        // Whether the store app is installed is passed to the purchase button's listener.
        boolean googlePlay = PackageUtils.isPackageInstalled("com.android.vending", c.getPackageManager());
        AlertDialog.Builder builder = new AlertDialog.Builder(c);
        StringBuffer title = new StringBuffer();
        title.append(c.getString(R.string.fe_purchase_title)).append("\t\t\t\t\t\t").append("$0.99");
        builder.setTitle(title.toString());
        builder.setMessage(R.string.dialog_purchase_porkey_msg);
        builder.setPositiveButton(R.string.purchase_now,
                new DonateClickListener(googlePlay, c));
        builder.setNeutralButton(R.string.cancel, new StatisticsFinishClickListener(c));
        // Only a PrintingActivity gets a cancel listener, so a back press there reaches
        // FinishCancelListener.
        if (c instanceof PrintingActivity) {
            builder.setOnCancelListener(new FinishCancelListener(c));
        }
        // With onUI true the dialog is built and shown through runOnUiThread, so callers on a
        // background thread can use it; otherwise it is shown right away on the calling thread.
        if (onUI) {
            c.runOnUiThread(new ShowDialogRunnable(builder));
        } else {
            builder.create().show();
        }
    }
}
