/*
 * Switches the password field between visible and masked text when the checkbox changes, keeping
 * the text input class in both modes.
 */
package obbetra.fehd.compressor;

import android.text.Editable;
import android.text.InputType;
import android.text.Selection;
import android.widget.CompoundButton;

import org.holoeverywhere.widget.EditText;

class UnzipPasswordVisibilityListener implements CompoundButton.OnCheckedChangeListener{
	
	final PasswordActivity activity;
	private final EditText editText;

	UnzipPasswordVisibilityListener(PasswordActivity activity, EditText editText) {
		this.activity = activity;
		this.editText = editText;
	}

	public void onCheckedChanged(CompoundButton buttonView,
			boolean isChecked) {
		if (isChecked) {
			this.editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
		} else {
			this.editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		}
		Editable editable = this.editText.getText();

		// Puts the cursor after the last character, so typing continues at the end after the input
		// type switch.
		Selection.setSelection(editable, editable.length());
	}
}
