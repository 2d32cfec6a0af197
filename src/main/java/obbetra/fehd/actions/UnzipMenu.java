/*
 * Shows a one-item operations dialog for an archive and, when its unzip item is picked, opens an
 * UnzipDialog that extracts the file into the given folder. The clicked index is mapped back
 * through unzipOptions to its string resource id.
 */
package obbetra.fehd.actions;

import android.content.Context;
import android.content.DialogInterface;

import java.io.File;
import java.util.ArrayList;

import org.holoeverywhere.app.Activity;
import org.holoeverywhere.app.AlertDialog;

import com.valvolio.file.PathUtils;

import obbetra.fehd.R;
import obbetra.fehd.compressor.UnzipDialog;
import obbetra.fehd.helper.StringArrayResolver;

public class UnzipMenu {
	public static final int[] unzipOptions = new int[] { R.string.unzip };
	private String Zipfile;
	private String unZipFolder;

	public static void showUnzipDialog(final String zipFile, final String unzipFolder,
			Context context) {
		DialogInterface.OnClickListener listener = new UnzipListener(zipFile, unzipFolder,context);
		new AlertDialog.Builder(context).setTitle(R.string.oper).setItems(
				StringArrayResolver.resolveStrings(context, unzipOptions),
				listener).show();
	}

	public UnzipMenu(final String zipFile, final String unzipFolder) {
		Zipfile = zipFile;
		unZipFolder = unzipFolder;
	}

	public void unzip(final Context context, final ArrayList<Integer> list,
			final int position) {

		if (list.get(position) == R.string.unzip) {
			// A null result from PathUtils opens nothing, and the context must be a holoeverywhere
			// Activity for the cast.
			File file = PathUtils.toFile(Zipfile);
			if (file != null) {
				new UnzipDialog((Activity) context, file,unZipFolder); 
			}
		}
	}

}
