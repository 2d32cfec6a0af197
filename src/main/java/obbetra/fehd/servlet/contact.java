/*
 * Serves contact data as JSON text. execute picks a reader by platform SDK level and stores its
 * output, and writeTo later streams that stored text as UTF-8. When nothing was stored, writeTo
 * falls back to a 404, so execute must run before writeTo.
 */
package obbetra.fehd.servlet;

import android.os.Build;

import java.io.OutputStream;
import java.io.OutputStreamWriter;

import obbetra.fehd.helper.DeviceUtils;
import obbetra.fehd.servlet.contactClass.contact16;
import obbetra.fehd.servlet.contactClass.contact20;
import obbetra.fehd.webserver.BaseServlet;

public class contact extends BaseServlet {

    /**
     * Filled only by execute; null makes writeTo answer with a 404 instead of a body.
     */
    private String contactsData = null;

    @Override
    public boolean isContentTypeSet() {
        return false;
    }

    public void writeTo(OutputStream out) {
        try {
            if (contactsData != null) {
                OutputStreamWriter os = null;
                // The writer is flushed but never closed, so the underlying stream stays open for
                // the caller to finish the response.
                os = new OutputStreamWriter(out,
                        "UTF-8");
                os.write(this.contactsData);
                os.flush();

            } else {
                this.set404(true);
                super.send404IfNeeded(out);
            }
        } catch (Throwable e) {
            throw sneakyThrow(e);
        }
    }

    @Override
    public void execute() {
        super.execute();
        // SDK levels at or above ECLAIR use the contact20 reader; older levels use contact16.
        if (DeviceUtils.getSdkVersion() >= Build.VERSION_CODES.ECLAIR)
            this.contactsData = (new contact20(this)).getContactDataJson();
        else
            this.contactsData = (new contact16(this)).getContactDataJson();
    }

    // Rethrows any throwable, checked or not, without declaring it.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
