/*
 * Clickable text span that closes its dialog if it is still showing, then opens in a viewer the
 * address ServerUrls.updateLogUrl builds from the activity and the stored url.
 */
package obbetra.fehd.helper;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.style.ClickableSpan;
import android.view.View;

import org.holoeverywhere.app.AlertDialog;

class DialogLinkSpan extends ClickableSpan {

    private final AlertDialog dialog;
    private final Activity activity;
    private final String url;

    DialogLinkSpan(AlertDialog dialog, Activity activity, String url) {
        this.dialog = dialog;
        this.activity = activity;
        this.url = url;
    }

    @Override
    public void onClick(View widget) {
        // The dialog may be null or already closed; the link opens in both cases.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        Intent i = new Intent();
        i.setAction(Intent.ACTION_VIEW);
        i.setData(Uri.parse(ServerUrls.updateLogUrl(activity, url)));
        activity.startActivity(i);
    }
}
