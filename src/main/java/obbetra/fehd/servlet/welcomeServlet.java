/*
 * Sends the Xplorer.html asset when the request's session is logged in and login.html otherwise,
 * leaving the content type unset.
 */
package obbetra.fehd.servlet;

import java.io.OutputStream;

import obbetra.fehd.webserver.BaseServlet;
import obbetra.fehd.webserver.SessionManager;

public class welcomeServlet extends BaseServlet {

    public void writeTo(OutputStream stream) {
        boolean isLogin = SessionManager.isLoggedIn(getSessionId());
        String path = isLogin ? "Xplorer.html" : "login.html";
        sendAssetHtml(path, stream);
    }

    @Override
    public boolean isContentTypeSet() {
        return false;
    }

}
