/*
 * Saves the current text of an edit field into AppSettings under the given key and commits it at
 * once. The button index is ignored, so any dialog button that uses this listener saves.
 */
package obbetra.fehd.settings;

import android.content.DialogInterface;

import org.holoeverywhere.widget.EditText;

class TextInputListener implements DialogInterface.OnClickListener {
	private final EditText editText;

	private final String key;

	final AppSettings settings;

	TextInputListener(AppSettings mSettings, EditText editText, String key) {
		this.settings = mSettings;
		this.editText = editText;
		this.key = key;
	}

	public void onClick(DialogInterface dialog, int which) {
		String value = editText.getText().toString();
		settings.editor.putString(key, value).commit();
	}
}
