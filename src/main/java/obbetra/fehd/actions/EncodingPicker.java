/*
 * Shows a list of encoding names and reports the chosen one to a listener supplied by the caller.
 * showEncodingDialog keeps the listener in a static field and shows the dialog.
 * EncodingClickListener later calls onEncodingChosen, which looks up the string for the tapped
 * label id and passes it on. Because the field is static, only the caller of the most recent
 * showEncodingDialog is notified.
 */
package obbetra.fehd.actions;

import android.content.Context;

import java.util.ArrayList;

import org.holoeverywhere.app.AlertDialog;

import obbetra.fehd.FileLister;
import obbetra.fehd.R;
import obbetra.fehd.helper.StringArrayResolver;

public class EncodingPicker {
	private static EncodingListener listener;

	public static final int[] encodingLabels = {

	R.string.encode_utf8,

	R.string.encode_gb2312,

	R.string.encode_gbk,

	R.string.encode_big5,

	R.string.encode_iso8859_1,

	R.string.encode_cp1251 };

	/**
	 * Shows the dialog for picking an encoding
	 * 
	 * @param context
	 *            The initial Activity-Context
	 * @param listener
	 *            Receives the name of the chosen encoding
	 */
	public static void showEncodingDialog(Context context,
			EncodingListener listener) {
		EncodingPicker.listener = listener;
		EncodingClickListener onClickListener = new EncodingClickListener(context);
		new AlertDialog.Builder(context)
		.setTitle(R.string.encoding)
		.setItems(StringArrayResolver.resolveStrings(context, encodingLabels),
				onClickListener).show();
		 
	}

	/**
	 * The context must be a FileLister, or the cast throws.
	 */
	public void onEncodingChosen(Context context, ArrayList<Integer> selectFileItems, int item) {
		 FileLister lister=(FileLister) context;
		 
		String encodingName = lister.getString(selectFileItems.get(item));
		listener.onEncodingNameSelected(encodingName);
	}


}
