/*
 * Asks the platform media scanner to index one file. The constructor connects, the connected
 * callback requests a scan of the stored path, and the completion callback disconnects.
 */
package obbetra.fehd.ftpserver;

import android.content.Context;
import android.media.MediaScannerConnection;
import android.net.Uri;

class MediaScanner implements MediaScannerConnection.MediaScannerConnectionClient {
    private MediaScannerConnection connection;
    private String path;

    public MediaScanner(Context context, String filePath) {
        path = filePath;
        connection = new MediaScannerConnection(context, this);

        connection.connect();
    }

    @Override
    public void onMediaScannerConnected() {
        connection.scanFile(path, null);
    }

    @Override
    public void onScanCompleted(String path, Uri uri) {
        connection.disconnect();
    }
}
