/*
 * Feeds a PDF to the platform print framework on the versions where FilePrinter chooses it, KitKat
 * up to before Lollipop. onStart reads the whole file into memory and parses it with a PDF reader.
 * onLayout uses that reader's page count to describe the document and fails if the file could not
 * be read or has no pages. onWrite then copies the raw file bytes to the print destination. The
 * reader and file are set in onStart, so onLayout and onWrite depend on the framework calling it
 * first. onFinish ends a PrintingActivity host.
 */
package obbetra.fehd.print;

import android.annotation.TargetApi;
import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.os.CancellationSignal;
import android.os.ParcelFileDescriptor;
import android.print.PageRange;
import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.print.PrintDocumentInfo;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

@TargetApi(Build.VERSION_CODES.KITKAT)
public class FilePrintAdapter extends PrintDocumentAdapter {
    private com.pdf.reader.PdfFile reader;
    private Activity activity;
    private int pageCount;
    private String filePath;
    private File file;

    public FilePrintAdapter(Activity activity,String filePath ){
        this.activity = activity;
        this.filePath = filePath;
    }

    @Override
    public void onStart() {
        super.onStart();
        this.file = new File(filePath);

        try {
            byte[] data = readFileBytes(file);
            // readFileBytes returns null on any read error, which leaves reader null so that
            // onLayout reports the failure. An IOException while building the reader is only
            // logged and has the same result.
            if (data != null) {
                reader = new com.pdf.reader.PdfFile(new com.pdf.reader.PdfByteSource(data));
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onLayout(PrintAttributes oldAttributes, PrintAttributes newAttributes,CancellationSignal cancellationSignal, LayoutResultCallback callback, Bundle extras) {
        if(cancellationSignal.isCanceled()){
            callback.onLayoutCancelled();
        }else if(reader == null){
            callback.onLayoutFailed("File could not be read.");
        }else{
            // Compute the expected number of printed pages
            pageCount = reader.getPageCount();

            // A zero page count is treated as a failure rather than as an empty document.
            if(pageCount > 0){
                PrintDocumentInfo info = new PrintDocumentInfo.Builder(file.getName())
                        .setContentType(PrintDocumentInfo.CONTENT_TYPE_DOCUMENT)
                        .setPageCount(pageCount)
                        .build();
                // Passing true tells the framework the layout changed, so it asks for a write
                // after this layout.
                callback.onLayoutFinished(info,true);
            }else{
                callback.onLayoutFailed("Page count calculation failed.");
            }

        }
    }

    @Override
    public void onWrite(PageRange[] pages, ParcelFileDescriptor destination, CancellationSignal cancellationSignal, android.print.PrintDocumentAdapter.WriteResultCallback callback) {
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
                // read returns -1 only at end of file, so the loop copies every chunk, the last
                // one usually shorter than 1024 bytes.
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

    /**
     * Reads the file fully through a 1000-byte buffer into a growing byte array. It returns null
     * for a null file or on any IOException, and onStart treats that null as unreadable.
     */
    private byte[] readFileBytes(File file){
        if(file != null){
            try{
                FileInputStream ins = new FileInputStream(file);
                ByteArrayOutputStream byteout = new ByteArrayOutputStream(1000);

                byte[] b = new byte[1000];
                int n;
                while ((n = ins.read(b)) != -1)
                    byteout.write(b, 0, n);
                ins.close();
                byteout.close();
                return byteout.toByteArray();
            }catch (IOException e){
            }
        }
        return null;
    }

    @Override
    public void onFinish() {
        if(activity instanceof PrintingActivity){
            activity.finish();
        }
    }
}
