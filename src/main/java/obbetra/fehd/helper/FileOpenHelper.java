/*
 * Static helpers for a file that has no handler. showFileTypeDialog shows a dialog titled with the
 * upper-cased extension, and all of its action buttons share one OpenHandlerListener. That
 * listener calls addPage with the extension, which pushes a WebPage built from
 * ServerUrls.openAppUrl onto the lister's current page.
 */
package obbetra.fehd.helper;

import android.app.Activity;

import org.holoeverywhere.app.AlertDialog;

import obbetra.fehd.FileLister;
import obbetra.fehd.R;
import obbetra.fehd.UpdateChecker;
import obbetra.fehd.dataprovider.FileEntry;
import obbetra.fehd.pagertab.pagedata.web.WebPage;

public class FileOpenHelper {

    public static void showFileTypeDialog(FileEntry file, Activity activity) {
        String extension = FileUtils.getExtension(file);
        OpenHandlerListener clickListener = new OpenHandlerListener(extension, activity, file);
        // Outside the market channel, the positive button leads to addPage and the neutral one to
        // the open-as menu. In the market channel only the neutral button is offered, labelled
        // yes, so it opens the open-as menu.
        if (!UpdateChecker.isMarketChannel()) {
            new AlertDialog.Builder(activity).setTitle(extension.toUpperCase()).setMessage(R.string.no_file_handler).setPositiveButton(R.string.type_yes, clickListener).setNeutralButton(R.string.installed_type, clickListener).setNegativeButton(R.string.type_no, null).show();
        } else {
            new AlertDialog.Builder(activity).setTitle(extension.toUpperCase()).setMessage(R.string.cannot_open_file_note).setNeutralButton(R.string.type_yes, clickListener).setNegativeButton(R.string.type_no, null).show();
        }
    }

    public static void addPage(String url, Activity activity) {
        FileLister fileLister = FileLister.getInstance();
        WebPage webPage = new WebPage(ServerUrls.openAppUrl(activity, url));
        fileLister.getCurrentPage().pushPage(webPage);
    }
}
