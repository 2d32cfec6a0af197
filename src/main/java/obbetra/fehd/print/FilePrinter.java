/*
 * Prints a file by choosing a route from its MIME type. PDFs go through PdfPrintAdapter or
 * FilePrintAdapter depending on the OS version. Images are decoded to a bitmap and handed to
 * PrintHelper. HTML or plain text is loaded into an unattached WebView whose client starts the
 * print once the page has loaded. The activity, loadingDialog and cancelled fields are shared with
 * this package's listener classes, which dismiss the dialog, flag cancellation and finish the
 * activity. A PrintingActivity host is finished along the way: directly for unsupported types,
 * through adapter or helper callbacks, or through a background job waiter.
 */
package obbetra.fehd.print;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.print.PrintJob;
import android.print.PrintManager;
import android.support.v4.print.PrintHelper;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;

import com.valvolio.file.FileHelper;
import com.oblerix.android.simpletouchimageview.BitmapLoader;
import obbetra.fehd.FeApp;
import obbetra.fehd.FileLister;
import obbetra.fehd.R;
import obbetra.fehd.settings.SettingsStore;
import obbetra.fehd.helper.AppUtils;
import obbetra.fehd.helper.IoUtils;

public class FilePrinter {
    Activity activity;
    private String filePath;
    Dialog loadingDialog;
    private String jobName;
    boolean cancelled = false;

    public FilePrinter(Activity activity, String filePath){
        this.activity = activity;
        this.filePath = filePath;
    }

    public void print(){
        File file = FileHelper.getFile(this.filePath);
        // A missing file returns at once, without counting, printing or finishing a
        // PrintingActivity host.
        if(!file.exists()) return;
        this.jobName = file.getName();

        String fileType = obbetra.fehd.helper.FileUtils.getMimeType(file);
        SettingsStore settings = FeApp.getSettings();
        if(settings == null){
            settings = new SettingsStore(activity);
        }

        // The counter is raised before the type is checked, so unsupported files are counted too.
        settings.setHasPrintCount(settings.getHasPrintCount() + 1);
        PrintJob j = null;
        // PDF needs an exact match, while the other types match by substring, so image/png or
        // image/jpeg both take the image branch.
        if(fileType.equals("application/pdf")){
            j = printDocument();
        }else if(fileType.contains("image")){
            printImage();
        }else if(fileType.contains("text/html")){
            printWebContent(false);
        }else if(fileType.contains("text/plain")){
            printWebContent(true);
        }else{
            if(activity instanceof PrintingActivity){
                activity.finish();
            }
        }

        // Only the PDF route returns a job here. A PrintingActivity waits for it on a separate
        // thread until it is cancelled, completed or failed, and then finishes.
        if(j != null && activity instanceof PrintingActivity){
            waitForJob(j);
        }
    }

    public PrintJob printDocument() {
        PrintDocumentAdapter printAdapter = null;
        // Lollipop and later use PdfPrintAdapter and KitKat uses FilePrintAdapter. On older
        // versions the method returns null, so print() starts no waiter.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            printAdapter = new PdfPrintAdapter(this.activity, this.filePath);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            printAdapter = new FilePrintAdapter(activity, filePath);
        }else{
            return null;
        }
        PrintManager printManager = (PrintManager) this.activity.getSystemService(Activity.PRINT_SERVICE);
        // Null attributes let the print dialog start from its defaults.
        return printManager.print(this.jobName, printAdapter,null);
    }

    private void printImage(){

        Bitmap bm = null;
        try {
            // The bitmap is decoded with sampling based on its bounds, against the screen width
            // and 215 dp. A failure to decode shows a toast and prints nothing.
            bm = BitmapLoader.decodeSampledFile(filePath,
                    BitmapLoader.decodeBounds(filePath),
                    AppUtils.getScreenWidth(activity),
                    AppUtils.dpToPixels(215,activity));
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        if (bm == null) {
            AppUtils.showToast(R.string.operate_failed);
        } else {
            PrintHelper printHelper = null;
            // When a FileLister instance exists, PrintHelper is built on it and a PrintingActivity
            // host is finished right away, before printing starts. Otherwise the helper uses this
            // activity, and PrintCompletionListener finishes it when the print ends.
            if(FileLister.getInstance() != null){
                printHelper = new PrintHelper(FileLister.getInstance());
                if(activity instanceof PrintingActivity)
                    activity.finish();
            }else{
                printHelper = new PrintHelper(activity);
            }
            printHelper.setScaleMode(PrintHelper.SCALE_MODE_FIT);
            PrintHelper.OnPrintFinishCallback listener = new PrintCompletionListener(this);
            printHelper.printBitmap(this.jobName,bm,listener);
        }
    }

    /**
     * The loading dialog is shown before loading begins. PrintWebViewClient.onPageFinished calls
     * printWebView unless the dialog was cancelled in the meantime. Plain text gets a detected
     * default encoding, while HTML keeps the WebView default.
     */
    private void printWebContent(boolean isTextFile){
        showLoadingDialog();
        File file = FileHelper.getFile(filePath);
        WebView webView = new WebView(activity);
        webView.getSettings().setJavaScriptEnabled(true);
        if (isTextFile) {
            String encode = detectEncoding(file);
            webView.getSettings().setDefaultTextEncodingName(encode);
        }
        webView.setWebViewClient(new PrintWebViewClient(this));
        webView.loadUrl(Uri.fromFile(file).toString());
    }

    private void showLoadingDialog(){
        loadingDialog = new Dialog(activity, R.style.dialog_translucent);
        loadingDialog.setContentView(R.layout.dialog_loading);
        TextView tv_tip = (TextView) loadingDialog.findViewById(R.id.tv_tip);
        tv_tip.setVisibility(View.VISIBLE);
        tv_tip.setText(R.string.wait_title);
        // The cancel and back-key listeners set cancelled, which the WebView client checks before
        // printing. Because touching outside the dialog is disabled, only those paths cancel it.
        loadingDialog.setOnCancelListener(new DialogCancelListener(this));
        loadingDialog.setOnKeyListener(new DialogKeyListener(this));
        loadingDialog.setCanceledOnTouchOutside(false);
        loadingDialog.show();
    }

    /**
     * Called by PrintWebViewClient after the page has loaded, with the print adapter taken from
     * the WebView itself. A PrintingActivity host waits on the job so that it finishes when
     * printing ends.
     */
    void printWebView(WebView webview){
        PrintManager printManager = (PrintManager)activity.getSystemService(Activity.PRINT_SERVICE);
        PrintDocumentAdapter printAdapter = webview.createPrintDocumentAdapter();
        PrintJob pj = printManager.print(jobName, printAdapter,
                new PrintAttributes.Builder().build());
        if(pj != null && activity instanceof PrintingActivity){
            waitForJob(pj);
        }
    }

    /**
     * Polling runs off the UI thread, and PrintJobWaiter posts the finish back to the UI thread.
     */
    public void waitForJob(final PrintJob job){
        new Thread(new PrintJobWaiter(this,job)).start();
    }

    /**
     * Guesses a text file's charset from its bytes. A byte order mark selects UTF-16LE, UTF-16BE
     * or UTF-8. Without one, GBK is kept unless the scan below finds a valid three-byte UTF-8
     * sequence. Any exception returns whatever charset has been set by then.
     */
    private String detectEncoding(File file){
        String charset = "GBK";
        byte[] first3Bytes = new byte[3];
        BufferedInputStream bis = null;
        try{
            boolean checked = false;
            bis = new BufferedInputStream(new FileInputStream(file));
            bis.mark(0);
            int read = bis.read(first3Bytes,0,3);
            if (read != -1) {
                if (first3Bytes[0] == (byte) 0xFF && first3Bytes[1] == (byte) 0xFE) {
                    charset = "UTF-16LE";
                    checked = true;
                } else if (first3Bytes[0] == (byte) 0xFE && first3Bytes[1] == (byte) 0xFF) {
                    charset = "UTF-16BE";
                    checked = true;
                } else if (first3Bytes[0] == (byte) 0xEF && first3Bytes[1] == (byte) 0xBB && first3Bytes[2] == (byte) 0xBF) {
                    charset = "UTF-8";
                    checked = true;
                }
                // reset() returns to the start of the file, so the scan below sees the first bytes
                // again.
                bis.reset();
                if (!checked) {
                    int loc = 0;
                    // No BOM: scan for UTF-8 multi-byte sequences; a valid three-byte one marks the text as UTF-8
                    while ((read = bis.read()) != -1) {
                        // Example: for bytes 41 E4 B8 AD, 0x41 is below 0x80 and is skipped. E4
                        // starts a three-byte form, and B8 and AD are continuation bytes, so the
                        // charset becomes UTF-8 and the scan stops. A lone continuation byte, a
                        // byte from 0xF0 upward, or a broken sequence stops the scan and keeps
                        // GBK. A valid two-byte sequence is skipped and the scan goes on.
                        loc++;
                        if (read >= 0xF0) break;
                        if (0x80 <= read && read <= 0xBF) break;
                        if (0xC0 <= read && read <= 0xDF) {
                            read = bis.read();
                            if (0x80 <= read && read <= 0xBF)
                                continue;
                            break;
                        } else if (0xE0 <= read && read <= 0xEF) {
                            read = bis.read();
                            if (0x80 <= read && read <= 0xBF) {
                                read = bis.read();
                                if (0x80 <= read && read <= 0xBF) {
                                    charset = "UTF-8";
                                }
                            }
                            break;
                        }
                    }
                    System.out.println(loc + " " + Integer.toHexString(read));
                }
            }
        }catch (Exception e){
        }finally{
            IoUtils.closeQuietly(bis);
        }
        return charset;
    }
}
