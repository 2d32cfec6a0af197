package obbetra.fehd.helper;

import android.view.View;

import org.holoeverywhere.widget.CheckBox;

/**
 * A tap anywhere on the print tip's "do not show again" row flips its checkbox.
 */
class PrintLayoutClickListener implements View.OnClickListener {

    private final CheckBox checkBox;

    PrintLayoutClickListener(CheckBox checkBox) {
        this.checkBox = checkBox;
    }

    @Override
    public void onClick(View v) {
        checkBox.toggle();
    }
}
