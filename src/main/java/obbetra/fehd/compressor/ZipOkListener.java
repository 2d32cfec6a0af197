/*
 * Handles the zip dialog's OK button. It caches the entered path, name and password, then either
 * makes one archive of all items in multi mode 1 or processes each path from the start.
 */
package obbetra.fehd.compressor;

import android.content.DialogInterface;

class ZipOkListener implements DialogInterface.OnClickListener {
    final ZipCompressor zipCompressor;

    ZipOkListener(ZipCompressor zipCompressor) {
	this.zipCompressor = zipCompressor;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
	// the getters store the dialog's current values in the compressor
	zipCompressor.getTargetPath();
	zipCompressor.getZipName();
	zipCompressor.getPassword();
	if (ZipCompressor.isMultiple() && zipCompressor.getMode() == 1) {
	    zipCompressor.compressSelected();
	} else {
	    zipCompressor.processFrom(0);
	}
    }
}
