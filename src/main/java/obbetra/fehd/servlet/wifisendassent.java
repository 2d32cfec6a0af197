/*
 * Holds a POSTed JSON command's request thread until endBlock is called, then answers with a
 * status JSON. execute parses the body, posts a runnable to the UI thread, and polls blockTag
 * every 500 ms. endBlock clears the flag and, for a positive type, records the status. If the body
 * is not JSON or the type is zero or less, writeTo sends "Server internal error".
 */
package obbetra.fehd.servlet;

import java.io.OutputStream;

import org.json.JSONException;
import org.json.JSONObject;

import obbetra.fehd.FileLister;
import obbetra.fehd.webserver.BaseServlet;

public class wifisendassent extends BaseServlet {

    public final static int type_user_assent = 2;
    public final static int type_user_reject = 1;

    private boolean blockTag = true;
    private JSONObject cmdJson;
    private JSONObject statusJson;

    public void writeTo(OutputStream stream) {

        if (statusJson != null) {
            sendString(statusJson.toString(), stream);
        } else {
            sendString("Server internal error", stream);
        }

    }

    @Override
    public void execute() {
        super.execute();

        cmdJson = getJsonFromPostData();
        if (cmdJson != null) {
            showDialog(cmdJson.optString("name"));
            startBlock();
        }
    }

    private void showDialog(final String name) {
    	FileLister.getInstance().runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
			}
		});
    }

    @Override
    public boolean isContentTypeSet() {
        return false;
    }

    private void startBlock() {
        while (blockTag) {
            try {
                Thread.sleep(500);
            } catch (InterruptedException e) {
                e.printStackTrace();
                Thread.currentThread().interrupt();
                return;
            }

            if (!blockTag)
                break;
        }
    }

    public void endBlock(int type) {
        blockTag = false;

        if (type > 0) {
            try {
                generateStatusReportJson("wifisendassent", type);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Example: endBlock(2) produces {"name":"wifisendassent","status":2}.
     */
    private void generateStatusReportJson(String name, int status) throws JSONException {
        statusJson = new JSONObject();
        statusJson.put("name", name);
        statusJson.put("status", status);
    }

}
