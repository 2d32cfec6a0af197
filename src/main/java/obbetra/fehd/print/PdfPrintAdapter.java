/*
 * Print adapter that FilePrinter uses on Lollipop and later. onStart opens the file read-only with
 * the platform PdfRenderer, which is used only to count pages in onLayout. onWrite passes the
 * original file bytes to the destination unchanged. onFinish closes the renderer and ends a
 * PrintingActivity host. The file and renderer fields are set in onStart, so the other callbacks
 * depend on the framework calling it first.
 */
package obbetra.fehd.print;

import android.annotation.TargetApi;
import android.app.Activity;
import android.graphics.pdf.PdfRenderer;
import android.os.Build;
import android.os.Bundle;
import android.os.CancellationSignal;
import android.os.ParcelFileDescriptor;
import android.print.PageRange;
import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.print.PrintDocumentInfo;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

@TargetApi(Build.VERSION_CODES.KITKAT)
public class PdfPrintAdapter extends PrintDocumentAdapter {

    private Activity activity;
    private String filePath;
    private File file;
    private int pageCount;
    private PdfRenderer renderer;

    public PdfPrintAdapter(Activity activity,String filePath ){
        this.activity = activity;
        this.filePath = filePath;
    }

    @Override
    public void onStart() {
        file = new File(filePath);
        try {
            // A file that cannot be opened or parsed leaves renderer null. The failure then shows
            // up in onLayout as a page count of zero.
            renderer = new PdfRenderer(ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onLayout(PrintAttributes oldAttributes, PrintAttributes newAttributes,CancellationSignal cancellationSignal, LayoutResultCallback callback, Bundle extras) {
        if(cancellationSignal.isCanceled()){
            callback.onLayoutCancelled();
        }else{
            // Compute the expected number of printed pages
            pageCount = renderer != null ? renderer.getPageCount() : 0;

            if(pageCount > 0){
                PrintDocumentInfo info = new PrintDocumentInfo.Builder(file.getName())
                        .setContentType(PrintDocumentInfo.CONTENT_TYPE_DOCUMENT)
                        .setPageCount(pageCount)
                        .build();
                // Passing true tells the framework the layout changed, so it requests a write
                // afterwards.
                callback.onLayoutFinished(info,true);
            }else{
                callback.onLayoutFailed("Page count calculation failed.");
            }

        }
    }

    @Override
    public void onWrite(PageRange[] pages, ParcelFileDescriptor destination, CancellationSignal cancellationSignal, WriteResultCallback callback) {
        // The whole file is copied whatever ranges are requested, and all pages are
        // reported back. With null pages nothing is written and no callback is called.
        if(pages != null ){
            InputStream in = null;
            OutputStream out = null;
            try {
                byte[] buf = new byte[1024];
                out = new FileOutputStream(destination.getFileDescriptor());
                in = new FileInputStream(file);
                int len;
                // read returns -1 only at end of file, so every chunk of the file is copied.
                while ((len = in.read(buf)) > -1) {
                    out.write(buf, 0, len);
                }
                out.flush();
            } catch (IOException e) {
                callback.onWriteFailed(e.toString());
                return;
            } finally {
                // Closing runs whether or not the copy succeeded. Any exception here, including
                // one from a stream that was never opened, is only logged.
                try {
                    out.close();
                    in.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            callback.onWriteFinished(new PageRange[]{PageRange.ALL_PAGES});
        }
    }

    @Override
    public void onFinish() {
        if(renderer!= null){
            // The renderer owns the descriptor opened in onStart, and closing the renderer
            // releases that descriptor as well.
            renderer.close();
        }
        if(activity instanceof PrintingActivity){
            activity.finish();
        }
    }
}
