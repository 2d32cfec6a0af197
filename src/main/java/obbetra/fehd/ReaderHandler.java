/*
 * Applies loaded text to the reader's text view on the thread this handler belongs to. Message 1,
 * sent by the loader thread, also scrolls to the saved position; message 2 only replaces the text;
 * other codes get default handling.
 */
package obbetra.fehd;

import android.os.Handler;
import android.os.Message;

import java.nio.CharBuffer;

class ReaderHandler extends Handler {
    ReaderHandler(TxtReader txtReader) {
        super();
        reader = txtReader;
    }

    final TxtReader reader;

    @Override
    public void handleMessage(Message message) {
        switch (message.what) {
        default:
            super.handleMessage(message);
            break;

        case 1:
            reader.textView.setText((CharBuffer) message.obj);
            reader.scrollView.scrollTo(0, reader.scrollPosition);
            break;

        case 2:
            reader.textView.setText((CharBuffer) message.obj);
            break;
        }
    }
}
