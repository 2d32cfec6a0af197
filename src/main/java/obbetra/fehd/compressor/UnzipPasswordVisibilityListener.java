package obbetra.fehd.compressor;

import android.text.Editable;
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
			// 145 is TYPE_CLASS_TEXT with VISIBLE_PASSWORD (plain text), and 129 is
			// TYPE_CLASS_TEXT with PASSWORD (masked).
			this.editText.setInputType(145);
		} else {
			this.editText.setInputType(129);
		}
		Editable editable = this.editText.getText();

		// Puts the cursor back at the end after the input type changes.
		Selection.setSelection(editable, editable.length());
	}
}
