/*
 * Serves a media or app file as a download attachment. The file is picked by type and one of three
 * keys: an id, a path confined to the root, or an installed package name. For requests marked from
 * dns, execute resolves the target only when the dnssession value is in getpermission's list. For
 * non-HEAD normal picture-view requests it also records a history entry and a usage statistic.
 * getEntity and writeTo both stream the target, and getHttpStatusCode returns 404 whenever the
 * target is null or missing. Download headers are set on every request, even when no target was
 * resolved.
 */
package obbetra.fehd.servlet;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.valvolio.fejmdns.JmdnsService;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.entity.AbstractHttpEntity;
import org.apache.http.entity.BasicHttpEntity;

import obbetra.fehd.FeApp;
import obbetra.fehd.dataprovider.dns.HistoryDatabase;
import obbetra.fehd.dataprovider.dns.HistoryItem;
import obbetra.fehd.helper.AppUtils;
import obbetra.fehd.statistics.StatisticsManager;
import obbetra.fehd.webserver.BaseServlet;

public class downmedia extends BaseServlet {
    private File target;
    private String currentType;
    /**
     * 0x9000 is 36864 bytes, the copy buffer size used by writeTo.
     */
    private static final int BUFFER = 0x9000;
    /**
     * Static and shared by every request; holds the device name of the most recently recorded
     * history entry.
     */
    public static String deviceName;
    @Override
    public boolean isContentTypeSet() {
        return false;
    }

    @Override
    public AbstractHttpEntity getEntity() {
        BasicHttpEntity baEntity = new BasicHttpEntity();
        // Without a file the entity is empty with length zero, matching the 404 from
        // getHttpStatusCode.
        if (target == null || !target.exists()) {
            baEntity.setContent(new ByteArrayInputStream(new byte[0]));
            baEntity.setContentLength(0L);
        } else {
            try {
                // If opening fails, the entity is returned without content and the exception is
                // only printed.
                baEntity.setContent(new FileInputStream(target));
                baEntity.setContentLength(target.length());
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
        }
        return baEntity;
    }

    @Override
    public int getHttpStatusCode() {
        return target == null || !target.exists() ? HttpStatus.SC_NOT_FOUND : super.getHttpStatusCode();
    }

    @Override
    public void execute() {
        String id = getValue("id");
        String type = getValue("type");
        String path = getValue("path");
        String froms = getValue("from");
        String device = getValue("deviceName");
        String dnssession = getValue("dnssession");
        String picView = getValue("picView");
        currentType = type;

        // A dns request without a listed session never calls initTarget, so target stays null and
        // the request ends as a 404 with an empty name.
        if (!TextUtils.isEmpty(froms) && "dns".equals(froms)) {
            if (getpermission.getList() != null && getpermission.getList().size() > 0 && !TextUtils.isEmpty(dnssession)&&getpermission.getList().contains(dnssession))
            {
                initTarget(type, id,path);
                // HEAD requests resolve the target but skip the history entry.
                if (!getHttpMethod().equals("HEAD") && target != null) {
					if (null != HistoryDatabase.getInstance()
							&& "normal".equals(picView)) {
						int fittype = fitType(currentType);
						String pathv = target.getPath();
						// fitType returns 7 for app; for apps the history keeps the package name
						// given as path, not the resolved apk file path.
						if (fittype == 7) {
							pathv = path;
						}
						try {
							deviceName = device;
							HistoryItem item = new HistoryItem(
									target.getName(),
									String.valueOf(System.currentTimeMillis()),
									device, fittype, pathv
									);
							HistoryDatabase.getInstance().addItem(item);
							// The database is closed after each single insert; any failure while
							// recording is ignored so the download still proceeds.
							HistoryDatabase.getInstance().close();
						} catch (Exception e) {
							// recording the history is best-effort
						}
					}
				}
            }
        }else {
			initTarget(type, id,path);
		}
        HttpResponse response = getHttpResponse();
        response.addHeader("Content-Transfer-Encoding", "binary");
        response.addHeader("Pragma", "public");
        response.addHeader("Expires", "0");
        response.addHeader("Cache-Control", "must-revalidate, pre-check=0");
        response.addHeader("Content-Type", "application/octet-stream");
        String headerov = "attachment; ";
        headerov += parseDownloadFileName();
        response.addHeader("Content-Disposition", headerov);
    }
    private void initTarget(String type,String id,String path)
    {
    	// type must be non-null here because equals is called on it; a missing type parameter
    	// throws at this point.
    	if (type.equals("apk") || type.equals("ebook") || type.equals("doc")||type.equals("compress")) {
            target = inputPathToChrootedFile(getRoot(), path);
        } 
    	else if(type.equals("app")) {
    		runApp(path);
    	}else{
            // Any other type, such as picture, music or video, is looked up by id through
            // playmusic.getPath.
            target = new File(playmusic.getPath(FeApp.getInstance(), type, id));
        }
    }
    /**
     * Sets target only when the package is installed and its source directory file exists. An
     * unknown package makes getPackageInfo throw NameNotFoundException, which is rethrown
     * unchecked.
     */
    private void runApp(String path) {
    	try
		{
			if (JmdnsService.getAppContext() != null)
			{
				PackageManager pkManager = JmdnsService.getAppContext().getPackageManager();
				if (pkManager != null)
				{
					PackageInfo pi = pkManager.getPackageInfo(path, 0);
					if (pi != null)
					{
						
						File v=com.valvolio.file.FileFactory.create(pi.applicationInfo.sourceDir);
						if(v!=null&&v.exists()){
							target=v;
						}
					}
				}
			}
		}
		catch (Throwable t)
		{
			throw sneakyThrow(t);
		}
	}

    public void writeTo(OutputStream outputStream) {
        try {
            try {
                FileInputStream fi = new FileInputStream(target);
                AppUtils.copyStream(fi, outputStream, BUFFER);
            } catch (IOException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // The output stream is closed even when copying fails; copy errors are only
                // printed.
                outputStream.close();
            }
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }

    }
    /**
     * Maps a type name to a history code from 0 to 7, and for any non-empty type records one usage
     * under 97 with a per-type statistics code. An empty or unknown type returns 0, the same as
     * picture. An unknown but non-empty type still records, using picture's code 78.
     */
    public int fitType(String type) {
		int typetmp = 0;
		int phone_type = 78;
		if (!TextUtils.isEmpty(type)) {
			if (type.equals("picture")) {
				typetmp = 0;
				phone_type = 78;
			} else if (type.equals("music")) {
				typetmp = 1;
				phone_type = 79;
			} else if (type.equals("video")) {
				typetmp = 2;
				phone_type = 80;
			} else if (type.equals("ebook")) {
				typetmp = 3;
				phone_type = 82;
			} else if (type.equals("doc")) {
				typetmp = 4;
				phone_type = 81;
			} else if (type.equals("compress")) {
				typetmp = 5;
				phone_type = 83;
			} else if (type.equals("apk")) {
				typetmp = 6;
				phone_type = 85;
			} else if (type.equals("app")) {
				typetmp = 7;
				phone_type = 84;
			}
			StatisticsManager.recordFunUsage(97,
					phone_type, 1);
		}
		return typetmp;
	}

    private String parseDownloadFileName() {
        String res = "";
        String browerType = getBrowerType();
        try {
            // URL-encodes the name and then turns + into %20, so "a b.mp3" becomes "a%20b.mp3".
            String filename = URLEncoder.encode(downloadFileName(), "UTF8");
            filename = filename.replace("+", "%20");
            res = "filename=\"" + filename + "\"";
            if (browerType.equals("MSIE") || browerType.equals("Chrome"))

            {
                // these browsers take the URL-encoded name as it is
            } else if (browerType.equals("Opera") || browerType.equals("Firefox")) {
                // These browsers get the extended filename* form with UTF-8 declared.
                res = "filename*=UTF-8''" + filename;
            } else if (browerType.equals("Safari")) {
                // The UTF-8 bytes are reread as ISO-8859-1 so each byte is sent as one header
                // octet.
                String end = new String(downloadFileName().getBytes("UTF-8"), "ISO8859-1");
                res = "filename=\"" + end + "\"";
            }
        } catch (UnsupportedEncodingException ex) {
            res = "filename=\"" + downloadFileName() + "\"";
        }
        return res;
    }

    private String downloadFileName() {
        String filename = "";
        try {
            // target can be null here, after a denied dns request or an app lookup that found no
            // file; the exception is caught and the header then carries an empty name.
            filename = target.getName();
        } catch (Exception e) {
            // no target resolved, keep the empty name
        }
        return filename;
    }

    // Rethrows any throwable, checked or not, without declaring it.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

}
