/*
 * On any touch, opens the "url" value of the stored JSON through AppUtils.openUrl, then closes the
 * dialog.
 */
package obbetra.fehd.helper;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;

import org.holoeverywhere.app.AlertDialog;
import org.json.JSONException;
import org.json.JSONObject;

class UrlTouchListener implements View.OnTouchListener {

    private final JSONObject json;
    private final Activity activity;
    private final AlertDialog dialog;

    UrlTouchListener(JSONObject jsonObject, Activity activity, AlertDialog dialog) {
        this.json = jsonObject;
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        try {
            String url = json.getString("url");
            AppUtils.openUrl(url, null, true, "", activity, false, true);
        } catch (JSONException e) {

        }
        // This runs after the try block, so the dialog closes even when the JSON has no "url"
        // string and nothing was opened; returning true consumes the touch.
        dialog.dismiss();
        return true;
    }

}
