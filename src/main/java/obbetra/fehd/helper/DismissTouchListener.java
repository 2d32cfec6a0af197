package obbetra.fehd.helper;

import android.view.MotionEvent;
import android.view.View;

import org.holoeverywhere.app.AlertDialog;

class DismissTouchListener implements View.OnTouchListener {

    private final AlertDialog d;

    DismissTouchListener(AlertDialog d) {
        this.d = d;
    }

    /**
     * Any touch event dismisses the dialog and is consumed by returning true.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        d.dismiss();
        return true;
    }

}
