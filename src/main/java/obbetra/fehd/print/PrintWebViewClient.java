/*
 * Watches the WebView that FilePrinter loads an HTML or text file into, and keeps every link load
 * inside that view. When the page finishes, it starts printing unless the loading dialog was
 * cancelled, then dismisses the dialog if it is still showing.
 */
package obbetra.fehd.print;

import android.webkit.WebView;
import android.webkit.WebViewClient;

class PrintWebViewClient extends WebViewClient {
    final FilePrinter filePrinter;

    PrintWebViewClient(FilePrinter filePrinter) {
        this.filePrinter = filePrinter;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        return false;
    }
    @Override
    public void onPageFinished(WebView view, String url) {
        if(!filePrinter.cancelled){
            filePrinter.printWebView(view);
        }
        if(filePrinter.loadingDialog != null && filePrinter.loadingDialog.isShowing()){
            filePrinter.loadingDialog.dismiss();
        }
    }
}
