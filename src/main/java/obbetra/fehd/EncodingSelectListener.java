/*
 * Switches the text reader to the encoding picked in a dialog and reopens the file with it. The
 * picked entry of txt_viewer_encodings becomes the static encoding, any open stream reader is
 * closed, and a new InputStreamReader over the file replaces it.
 */
package obbetra.fehd;

import android.content.DialogInterface;

import com.valvolio.java.Logger;

import obbetra.fehd.dataprovider.EntryLookup;
import obbetra.fehd.dataprovider.FileEntry;

import java.io.InputStreamReader;

class EncodingSelectListener implements DialogInterface.OnClickListener {
    EncodingSelectListener(TxtReader txtReader) {
        super();
        reader = txtReader;
    }
    final TxtReader reader;

    @Override
    public void onClick(DialogInterface dialog, int which) {
        String[] encodings = reader.getResources().getStringArray(R.array.txt_viewer_encodings);
        TxtReader.encoding = encodings[which];
        Logger.debug("TxtReader", "ENC: " + TxtReader.encoding);

        try {
            if(reader.streamReader != null)
                reader.streamReader.close();

            FileEntry fileentry = EntryLookup.fromPath(reader.filePath);
            reader.streamReader = new InputStreamReader(fileentry.openInputStream(), TxtReader.encoding);
            // Emptying the buffer and zeroing pageIndex drop text decoded with the old encoding,
            // so reading restarts from the first page.
            reader.textBuffer.delete(0, reader.textBuffer.length());
            reader.reopened = true;
            reader.reachedEnd = false;
            reader.pageIndex = 0;
        } catch(Exception exception) {
            Logger.debug("TxtReader", "Exception", exception);
        }
    }
}
