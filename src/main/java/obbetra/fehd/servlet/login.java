/*
 * Checks a posted password. execute only stores the JSON body, and writeTo compares its pwd with
 * the stored safe box password through SessionManager and the current session id, then echoes the
 * body back with status success or fail.
 */
package obbetra.fehd.servlet;

import java.io.OutputStream;

import org.json.JSONObject;

import obbetra.fehd.FeApp;
import obbetra.fehd.webserver.BaseServlet;
import obbetra.fehd.webserver.SessionManager;

public class login extends BaseServlet{

	private JSONObject loginJ;

	public void writeTo(final OutputStream outputstream) {
		// No body, or any error while checking, gives a forced 404 instead.
		if(loginJ == null)
			forceSend404(outputstream);
		else{
			try {
				String pwd = loginJ.optString("pwd");
				if(pwd != null){
					if(SessionManager.checkPassword(FeApp.getSettings().getSafaBoxPassword(),pwd, getSessionId())){
						loginJ.put("status", "success");
					}else{
						loginJ.put("status", "fail");
					}
					sendString(loginJ.toString(), outputstream);
				}
			} catch (Exception e) {
				forceSend404(outputstream);
			}
		}
	}

	@Override
	public void execute() {
		loginJ = getJsonFromPostData();
	}

	@Override
	public boolean isContentTypeSet() {
		return true;
	}
}
