/*
 * Keeps the owning form's guest flag equal to the check box and disables the user and password
 * fields while the box is checked.
 */
package obbetra.fehd.pagertab.pagedata.connection;

import android.widget.CompoundButton;

import org.holoeverywhere.widget.EditText;

class SmbCheckListener implements CompoundButton.OnCheckedChangeListener {
    final SmbConnectionFragment owner;

    SmbCheckListener(SmbConnectionFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        boolean enabled = false;
        // The fragment's onClick later passes guest to the SMB and FTP add or edit calls.
        owner.guest = isChecked;
        EditText editText = owner.userField;
        if (!isChecked) {
            enabled = true;
        }
        editText.setEnabled(enabled);
        owner.passwordField.setEnabled(enabled);
    }
}
