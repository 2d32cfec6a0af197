package obbetra.fehd.servlet;

import java.io.OutputStream;

import obbetra.fehd.webserver.BaseServlet;

public class servletRedirection extends BaseServlet {
    public void writeTo(OutputStream stream) {
    }

    @Override
    public int getHttpStatusCode() {
        return 301;
    }

    @Override
    public boolean isContentTypeSet() {
        return false;
    }

}
