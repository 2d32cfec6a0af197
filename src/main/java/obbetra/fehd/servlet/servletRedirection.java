/*
 * Answers with status 301, writes no body, and reports the content type as unset.
 */
package obbetra.fehd.servlet;

import java.io.OutputStream;

import org.apache.http.HttpStatus;

import obbetra.fehd.webserver.BaseServlet;

public class servletRedirection extends BaseServlet {
    public void writeTo(OutputStream stream) {
    }

    @Override
    public int getHttpStatusCode() {
        return HttpStatus.SC_MOVED_PERMANENTLY;
    }

    @Override
    public boolean isContentTypeSet() {
        return false;
    }

}
