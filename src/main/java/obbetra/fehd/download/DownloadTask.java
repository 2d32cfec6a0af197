/*
 * Downloads a file from a URL into the app's download folder and then installs it as an APK.
 * prepareFile makes sure the folder exists and removes any earlier file with the same fixed name.
 * requestEntity sends a plain HTTP GET and keeps the body only for a 2xx status. downloadFile
 * streams that body to disk in 16 KB chunks. Any failure along the way makes doInBackground return
 * false, and onPostExecute toasts the outcome.
 */
package obbetra.fehd.download;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

import com.valvolio.file.FileFactory;
import com.valvolio.file.FileSink;
import com.valvolio.java.task.FileListerTask;
import obbetra.fehd.FileLister;
import obbetra.fehd.R;
import obbetra.fehd.dataprovider.EntryLookup;
import obbetra.fehd.helper.AppUtils;
import obbetra.fehd.helper.FileUtils;

public class DownloadTask extends FileListerTask<Void, Void, Boolean> {
  private String url;

  /**
   * Set by prepareFile; downloadFile and doInBackground both use it, so prepareFile must run
   * first.
   */
  private File apkFile;
  
  public DownloadTask(FileLister fileLister, String url) {
    super(fileLister);
    this.url = url;
  }

  @Override
  protected Boolean doInBackground(Void... params) {
    if (!downloadFile()) {
      setMessage("Download failed!");
      return false;
    }

    // Installation starts only after downloadFile has written the whole file and closed it in its
    // finally block.
    FileUtils.installApk(EntryLookup.fromPath(apkFile.getPath()), fileLister);
    return true;
  }

  @Override
  protected void onPostExecute(Boolean result) {
    super.onPostExecute(result);

    if (result) {
      AppUtils.showToast(fileLister, R.string.operate_ok);
    } else {
      AppUtils.showToast(fileLister, R.string.operate_failed);
    }
  }
  
  @Override
  protected void dismissDialog() {
    super.dismissDialog();
    // refresh all file list
    FileUtils.refreshAllLists();

    refreshFileLister();
    FileLister.getInstance().getCurrentPage().getDataProvider().refresh();
  }

  private boolean downloadFile() {
    boolean result = false;
    if (prepareFile()) {
      HttpEntity entity = requestEntity();
      if (null != entity) {
        setTitleId(R.string.downloading);
        // The content length becomes the progress maximum; a response without a length gives -1,
        // and a length above Integer.MAX_VALUE is cut down by the int cast.
        setMax((int) entity.getContentLength());

        InputStream inputStream = null;
        FileSink fileSink = null;
        try {
          fileSink = new FileSink(apkFile);
          inputStream = entity.getContent();
          byte[] buffer = new byte[16384];
          int length = 0;

          while ((length = inputStream.read(buffer)) != -1) {
            // Cancelling between chunks returns false and leaves a partial file; the finally block
            // still closes the streams.
            if (isCancelled()) {
              return false;
            }
            fileSink.write(buffer, 0, length);
            setIndeterminate(length);
          }

          result = true;
        } catch (Exception e) {
          return false;
        } finally {
          // Errors while closing are ignored, so a finished write is not reported as a failure.
          try {
            if (null != inputStream) {
              inputStream.close();
            }
            if (null != fileSink) {
              fileSink.close();
            }
            if (null != entity) {
              entity.consumeContent();
            }
          } catch (IOException e) {
          }
        }
      }
    }

    return result;
  }

  /**
   * Network and protocol errors are printed and become null, as does any status outside 200 to
   * 299, e.g. 301 or 404.
   */
  private HttpEntity requestEntity() {
    HttpGet request = new HttpGet(url);
    HttpClient httpClient = new DefaultHttpClient();
    HttpResponse response;
    try {
      response = httpClient.execute(request);
    } catch (ClientProtocolException e) {
      e.printStackTrace();
      return null;
    } catch (IOException e) {
      e.printStackTrace();
      return null;
    }
    int statusCode = response.getStatusLine().getStatusCode();
    if (statusCode < 200 || statusCode >= 300) {
      return null;
    }
    return response.getEntity();
  }

  private boolean prepareFile() {
    boolean result = false;
    File downloadDir = FileFactory.create(AppUtils.getDownloadPath());
    // exists() is checked first because mkdirs returns false for a folder that is already there.
    if (downloadDir.exists() || downloadDir.mkdirs()) {
      apkFile = FileFactory.create(downloadDir, "FileExpertSigned.apk");
      // An existing directory with that name makes preparation fail; an existing file is deleted
      // so the download starts fresh.
      if (apkFile.exists()) {
        if (!apkFile.isFile()) {
          return false;
        }
        apkFile.delete();
      }

      result = true;
    }

    return result;
  }
}
