/*
 * Shows the download-target dialog, with a path field prefilled from AppUtils.getDownloadPath and
 * a location button that opens FileDialog through OpenPickerListener. OK hands the set to
 * DownloadConfirmListener, and cancelling goes to DownloadCancelListener.
 */
package obbetra.fehd.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import java.util.Set;

import org.holoeverywhere.app.AlertDialog;
import org.holoeverywhere.widget.Button;
import org.holoeverywhere.widget.EditText;

import obbetra.fehd.R;
import obbetra.fehd.dataprovider.adapter.BaseListProvider;
import obbetra.fehd.helper.AppUtils;

public class DownloadDialog
{
	private Button locationButton;
	/**
	 * Static so FileDialog, in selectFilepathIsDownload mode, can write the picked directory here;
	 * each new DownloadDialog replaces it with its own field.
	 */
	public static EditText pathField;
	private View dialogView;

	public DownloadDialog(BaseListProvider data, Context context, Set<Object> set) {
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		dialogView = inflater.inflate(R.layout.download_dialog, null);
		
        pathField =(EditText)dialogView.findViewById(R.id.edit_path);
        locationButton = (Button)dialogView.findViewById(R.id.btn_location);
        pathField.setText(getDefaultPath());
        locationButton.setOnClickListener(new OpenPickerListener(this,context));

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        // show() both creates and displays the dialog, so constructing a DownloadDialog opens it
        // at once.
        builder.setTitle(R.string.download)
			   .setView(dialogView)
		       .setNegativeButton(R.string.cancel, null)
		       .setPositiveButton(R.string.Okay, new DownloadConfirmListener(this,set))
		       .setOnCancelListener(new DownloadCancelListener(this,data))
		       .show();
	}

	public static String getDefaultPath() {
		return AppUtils.getDownloadPath();
	}

}
