/*
 * Listener for the zip dialog's password checkbox: checked shows the typed password as plain text,
 * unchecked masks it again.
 */
package obbetra.fehd.compressor;

import android.text.Editable;
import android.text.InputType;
import android.text.Selection;
import android.widget.CompoundButton;

class PasswordVisibilityListener implements CompoundButton.OnCheckedChangeListener {
    final ZipCompressor zipCompressor;

    PasswordVisibilityListener(ZipCompressor zipCompressor) {
	this.zipCompressor = zipCompressor;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
	if (isChecked) {
	    zipCompressor.passwordField.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);

	} else {
	    zipCompressor.passwordField.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);

	}
	// Changing the input type can move the cursor, so it is put back at the end of the text.
	Editable editable = zipCompressor.passwordField.getText();
	Selection.setSelection(editable, editable.length());
    }
}
