/*
 * Installs an APK named by the client. execute reads the path from the posted JSON key src,
 * resolves it under getRoot, and hands it to PackageUtils: as a path with mode 3 when silent
 * install is on, otherwise as a file for the normal installer. A missing body, key or file, or no
 * running FileLister, marks the reply 404; otherwise result holds a success JSON that writeTo
 * sends.
 */
package obbetra.fehd.servlet;

import com.valvolio.file.FileFactory;

import java.io.File;
import java.io.OutputStream;

import org.json.JSONException;
import org.json.JSONObject;

import obbetra.fehd.FeApp;
import obbetra.fehd.FileLister;
import obbetra.fehd.helper.PackageUtils;
import obbetra.fehd.webserver.BaseServlet;

/**
 * 安装客户端请求的apk文件
 */
public class install extends BaseServlet{

    /**
     * Null unless installation was started; writeTo sends a 404 in that case.
     */
    private String result;

    @Override
    public boolean isContentTypeSet() {
        return false;
    }

    public void writeTo(OutputStream out) {
        if(result == null){
            set404(true);
            send404IfNeeded(out);
        } else{
            outString(out, result);
        }
    }

    @Override
    public void execute() {
        super.execute();
        String src;
        try {
            src = getJsonFromPostData().getString("src");
        } catch (Exception e) {
            set404(true);
            return;
        }
        // Resolves the client path relative to the root returned by getRoot.
        File sharedFile = inputPathToChrootedFile(getRoot(), src);
        if (!sharedFile.exists()) {
            set404(true);
            return;
        }
        FileLister lister = FileLister.getInstance();
        if (lister != null) {
            boolean isSilentInstall = false;
            if (FeApp.getSettings().isSilentInstallEnabled()) {
                PackageUtils.install(sharedFile.getAbsolutePath(), lister, 3);
                isSilentInstall = true;
            }
            if (!isSilentInstall) {
                PackageUtils.install(FileFactory.toFile(sharedFile.getAbsolutePath()), lister);
            }
            // Success only means the file was handed to the installer; the outcome of the install
            // itself is not checked.
            result = generateStatusReportJson("success").toString();
        } else {
            set404(true);
        }
    }

    /**
     * 构造返回给客户端的状态数据
     *
     * @param status
     */
    private JSONObject generateStatusReportJson(String status) {
        // The reply carries these literal words as values, e.g.
        // {"name":"name","type":"type","status":"success"}.
        String servletName = "name";
        String type = "type";
        try {
            JSONObject statusJson = new JSONObject();
            statusJson.put("name", servletName);
            statusJson.put("type", type);
            statusJson.put("status", status);
            return statusJson;
        } catch (JSONException e) {
            throw rethrow(e);
        }
    }

    /**
     * 不经包装地重新抛出异常
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
