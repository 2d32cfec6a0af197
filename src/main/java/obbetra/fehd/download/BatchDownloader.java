/*
 * Downloads a set of selected items in parallel. downloadAll starts one DownloadWorker thread per
 * item, and each worker calls back into download to fetch one URI over HTTP GET. download streams
 * the body into a file under the temp directory, reporting progress to an optional
 * ProgressUpdater, then moves the finished file into saveDir through FileUtils.pasteFileToPath.
 * The lister, items and saveDir are read by every worker, and idCounter is the shared counter that
 * DownloadNotification takes its notification ids from.
 */
package obbetra.fehd.download;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Set;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;

import com.valvolio.file.FileSink;
import obbetra.fehd.FileLister;
import obbetra.fehd.dataprovider.FileDataProvider;
import obbetra.fehd.helper.AppUtils;
import obbetra.fehd.helper.FileUtils;
import obbetra.fehd.helper.NetworkUtil;
import obbetra.fehd.notificationbar.ProgressUpdater;

public class BatchDownloader {
    Set<?> items;
    FileLister lister;
    /**
     * The field initializer runs before the constructor body, so this default is always replaced
     * by the constructor's saveDir argument, even when that argument is null.
     */
    String saveDir = AppUtils.getDownloadDir();
    /**
     * Each DownloadNotification increments this to get its id, so downloads running at the same
     * time post separate notifications instead of replacing one another.
     */
    static int idCounter = 0;

    public BatchDownloader(FileLister lister, Set<?> items, String saveDir) {
        this.lister = lister;
        this.items = items;
        this.saveDir = saveDir;
    }

    public boolean downloadAll() {
        // Returns false for a null or empty set; otherwise it returns true as soon as the threads
        // are started, not when the downloads finish.
        if (items == null || items.size() == 0) return false;

        // The provider is read once here and shared by every worker started in this call.
        FileDataProvider provider = lister.getCurrentProvider();
        for (Object item : items) {
            DownloadWorker worker = new DownloadWorker(this, provider, item);
            worker.start();
        }

        return true;
    }

    public boolean download(String fileName, String uri, long total, ProgressUpdater notification) throws IOException {
        if (notification != null) {
            notification.setName(fileName);
            // setMax takes an int, so the long total is narrowed, and a total above
            // Integer.MAX_VALUE does not keep its value.
            notification.setMax((int) total);
        }


        File file = com.valvolio.file.FileUtils.toFile(AppUtils.getTempDir() + "/" + fileName);
        // A fileName containing parts such as ../ can resolve outside the temp directory; such
        // names are refused before any request is made.
        if (!isWithinDir(AppUtils.getTempDir(), file)) {
            return false;
        }

        HttpResponse response = executeGet(uri);
        if (response == null) {
            return false;
        } else if (response.getStatusLine().getStatusCode() != HttpStatus.SC_OK) {
            // A non-200 reply still carries a body, and consuming it releases the connection
            // before returning false.
            response.getEntity().consumeContent();

            return false;
        }

        InputStream in = new BufferedInputStream(response.getEntity().getContent());
        OutputStream out = null;

        boolean success = false;
        try {
            out = new BufferedOutputStream(new FileSink(file));
            int current = 0;
            int percent = 0;
            int pre_percent = 0;

            final byte buff[] = new byte[4096];

            int read;

            while ((read = in.read(buff)) != -1) {
                out.write(buff, 0, read);

                current += read;

                // Show progress.
                percent = (int) ((current / (double) total) * 100);
                // Example: total 200000 and a first read of 4096 bytes give percent (int) 2.048 =
                // 2, at least one point above pre_percent 0, so the bar moves; reads that leave
                // percent unchanged skip the update. A total of 0 makes the division infinite, so
                // percent becomes Integer.MAX_VALUE and only the first read reports.
                if (notification != null) {
                    if (percent - pre_percent >= 1) {
                        notification.setValue(current);
                        notification.setInfo("" + percent + "%");
                        pre_percent = percent;
                    } else if (percent == 100) {
                        notification.setValue(current);
                        notification.setInfo("" + percent + "%");
                        pre_percent = percent;
                    }
                }
            }
            // Closed here so that a failed flush or close fails the transfer too.
            out.close();
        } catch (Exception ex) {
            // A failure while streaming returns false before the move step, and the finally block
            // still closes both streams.
            return false;
        } finally {
            try {
                if (in != null) in.close();
                if (out != null) out.close();
            } catch (IOException e) {
            }

        }

        // Move the finished temp file into the target directory.
        try {
            // success becomes true only if the move returns without throwing.
            FileUtils.pasteFileToPath(lister, AppUtils.getTempDir(), fileName, saveDir, true, true, false);
            success = true;
        } catch (Exception ex) {
            success = false;
        }

        return success;
    }

    /**
     * The separator appended to the canonical base keeps a sibling such as /data/tmp2 from
     * matching /data/tmp. getCanonicalPath may throw IOException, which download passes on to its
     * caller.
     */
    private static boolean isWithinDir(String dir, File file) throws IOException {
        String base = new File(dir + "/").getCanonicalPath();
        if (!base.endsWith(File.separator)) {
            base += File.separator;
        }
        return file.getCanonicalPath().startsWith(base);
    }

    /**
     * Returns null on a protocol or I/O error after printing the stack trace; download treats null
     * as a failed transfer.
     */
    private HttpResponse executeGet(String aUri) {
        HttpResponse response = null;
        HttpGet httpGet = new HttpGet(aUri);
        HttpClient httpClient = NetworkUtil.clientFor(aUri);

        try {
            response = httpClient.execute(httpGet);
        } catch (ClientProtocolException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return response;
    }


}
