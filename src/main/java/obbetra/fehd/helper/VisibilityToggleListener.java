/*
 * Check box listener that shows the text view when the box is checked. When it is unchecked, it
 * stores delete setting 0 and hides the view with GONE, so the view takes no layout space.
 * Checking the box never changes the setting.
 */
package obbetra.fehd.helper;

import android.view.View;
import android.widget.CompoundButton;

import org.holoeverywhere.widget.TextView;

import obbetra.fehd.FileLister;

class VisibilityToggleListener implements CompoundButton.OnCheckedChangeListener {

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            visibilityView.setVisibility(View.VISIBLE);
        } else {
            fileLister.settings.setDeleteSetting(0);
            visibilityView.setVisibility(View.GONE);
        }
    }

    VisibilityToggleListener(TextView visibilityView, FileLister fileLister) {
        this.visibilityView = visibilityView;
        this.fileLister = fileLister;
    }

    private final TextView visibilityView;
    private final FileLister fileLister;
}
