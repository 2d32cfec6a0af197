/*
 * Closes the given dialog on any touch event on the view it is attached to.
 */
package obbetra.fehd.helper;

import android.view.MotionEvent;
import android.view.View;

import org.holoeverywhere.app.AlertDialog;

class DismissTouchListener implements View.OnTouchListener {

    private final AlertDialog dialog;

    DismissTouchListener(AlertDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        dialog.dismiss();
        // Returning true consumes the event, so the view does no further handling of that touch.
        return true;
    }

}
