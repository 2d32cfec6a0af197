/*
 * Stand-in for android.support.v4.print.PrintHelper. It shadows the class of the served
 * support-v4 19.1.0 (stubs/ comes before the jar), keeping the members of 19.1.0 that the app
 * calls (PrintHelper(Context), SCALE_MODE_FIT, setScaleMode) and adding the
 * OnPrintFinishCallback and three-argument printBitmap that 19.1.0 lacks. It prints one page
 * through android.print.PrintManager.
 */
package android.support.v4.print;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.pdf.PdfDocument;
import android.os.Bundle;
import android.os.CancellationSignal;
import android.os.ParcelFileDescriptor;
import android.print.PageRange;
import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.print.PrintDocumentInfo;
import android.print.PrintManager;
import android.print.pdf.PrintedPdfDocument;

import java.io.FileOutputStream;
import java.io.IOException;

public final class PrintHelper {

    /** The image is scaled to fit in the page, kept whole. */
    public static final int SCALE_MODE_FIT = 1;

    public interface OnPrintFinishCallback {
        void onFinish();
    }

    private final Context context;
    private int scaleMode = 2;

    public PrintHelper(Context context) {
        this.context = context;
    }

    /** SCALE_MODE_FIT keeps the whole image; any other mode fills the page, cropping it. */
    public void setScaleMode(int scaleMode) {
        this.scaleMode = scaleMode;
    }

    public void printBitmap(final String jobName, final Bitmap bitmap,
                            final OnPrintFinishCallback callback) {
        if (bitmap == null) {
            return;
        }
        PrintAttributes attributes = new PrintAttributes.Builder()
                .setMediaSize(bitmap.getWidth() > bitmap.getHeight()
                        ? PrintAttributes.MediaSize.UNKNOWN_LANDSCAPE
                        : PrintAttributes.MediaSize.UNKNOWN_PORTRAIT)
                .setColorMode(PrintAttributes.COLOR_MODE_COLOR)
                .build();
        PrintManager printManager = (PrintManager) context.getSystemService(Context.PRINT_SERVICE);
        printManager.print(jobName, new PrintDocumentAdapter() {
            private PrintAttributes layoutAttributes;

            @Override
            public void onLayout(PrintAttributes oldAttributes, PrintAttributes newAttributes,
                                 CancellationSignal cancellationSignal, LayoutResultCallback layoutCallback,
                                 Bundle extras) {
                layoutAttributes = newAttributes;
                if (cancellationSignal.isCanceled()) {
                    layoutCallback.onLayoutCancelled();
                    return;
                }
                PrintDocumentInfo info = new PrintDocumentInfo.Builder(jobName)
                        .setContentType(PrintDocumentInfo.CONTENT_TYPE_PHOTO)
                        .setPageCount(1)
                        .build();
                layoutCallback.onLayoutFinished(info, !newAttributes.equals(oldAttributes));
            }

            @Override
            public void onWrite(PageRange[] pages, ParcelFileDescriptor destination,
                                CancellationSignal cancellationSignal, WriteResultCallback writeCallback) {
                PrintedPdfDocument pdf = new PrintedPdfDocument(context, layoutAttributes);
                try {
                    PdfDocument.Page page = pdf.startPage(0);
                    RectF content = new RectF(pdf.getPageContentRect());
                    float scaleX = content.width() / bitmap.getWidth();
                    float scaleY = content.height() / bitmap.getHeight();
                    float scale = scaleMode == SCALE_MODE_FIT ? Math.min(scaleX, scaleY)
                            : Math.max(scaleX, scaleY);
                    Matrix matrix = new Matrix();
                    matrix.postScale(scale, scale);
                    matrix.postTranslate(content.left + (content.width() - bitmap.getWidth() * scale) / 2,
                            content.top + (content.height() - bitmap.getHeight() * scale) / 2);
                    page.getCanvas().clipRect(content);
                    page.getCanvas().drawBitmap(bitmap, matrix, null);
                    pdf.finishPage(page);
                    if (cancellationSignal.isCanceled()) {
                        writeCallback.onWriteCancelled();
                        return;
                    }
                    pdf.writeTo(new FileOutputStream(destination.getFileDescriptor()));
                    writeCallback.onWriteFinished(new PageRange[] {PageRange.ALL_PAGES});
                } catch (IOException e) {
                    writeCallback.onWriteFailed(e.getMessage());
                } finally {
                    pdf.close();
                }
            }

            @Override
            public void onFinish() {
                if (callback != null) {
                    callback.onFinish();
                }
            }
        }, attributes);
    }
}
