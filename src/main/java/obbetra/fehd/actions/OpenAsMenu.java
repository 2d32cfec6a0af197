/*
 * Offers a choice of content types for opening a file and opens it with the chosen MIME type.
 * showOpenAsDialog lists openAsOptions, and OpenAsListener calls openWith with the clicked index,
 * which maps back to the resource id at that position.
 */
package obbetra.fehd.actions;

import android.content.Context;
import android.content.DialogInterface;

import java.util.ArrayList;

import org.holoeverywhere.app.AlertDialog;

import obbetra.fehd.FileLister;
import obbetra.fehd.R;
import obbetra.fehd.dataprovider.FileEntry;
import obbetra.fehd.helper.FileUtils;
import obbetra.fehd.helper.StringArrayResolver;

public class OpenAsMenu {
	/**
	 * The order here is the dialog's item order, so a clicked index indexes this array directly.
	 */
	public final static int[] openAsOptions = new int[] { R.string.images,
			R.string.music, R.string.video, R.string.text, R.string.choose_app };
	private FileEntry file;

	public OpenAsMenu(FileEntry file) {
		this.file = file;
	}

	public void openWith(final Context context, final ArrayList<Integer> list,
			final int position) {

		// The context must be a FileLister, or the cast fails.
		FileLister fl = (FileLister) context;
		String type = "";

		if (list.get(position) == R.string.images) {
			type = "image/*";
			FileUtils.openFileWithType(file, type, fl);
		} else if (list.get(position) == R.string.music) {
			type = "audio/*";
			FileUtils.openFileWithType(file, type, fl);
		} else if (list.get(position) == R.string.video) {
			type = "video/*";
			FileUtils.openFileWithType(file, type, fl);
		} else if (list.get(position) == R.string.text) {
			type = "text/plain";
			FileUtils.openFileWithType(file, type, fl);
		} else if (list.get(position) == R.string.choose_app) {
			type = "*/*";
			FileUtils.openFileWithType(file, type, fl);
		}
	}

	public static void showOpenAsDialog(final Context context, final FileEntry file) {
		DialogInterface.OnClickListener listener;
		listener = new OpenAsListener(file, context);
		AlertDialog.Builder builder = new AlertDialog.Builder(context)
				.setTitle(R.string.openas).setItems(
						StringArrayResolver.resolveStrings(context,
								openAsOptions), listener);
		builder.show();
	}
}
