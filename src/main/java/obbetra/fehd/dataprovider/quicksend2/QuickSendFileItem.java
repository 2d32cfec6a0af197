/*
 * Presents one QuickSendFileData as a read-only remote FileEntry for the sent list. Name, ID and
 * URL come straight from the data. Content is downloaded on demand by an HTTP GET to the file's
 * URL, using an HTTPS client when the URL starts with https. Operations that would change the file
 * report failure, and the entry has no parent or children.
 */
package obbetra.fehd.dataprovider.quicksend2;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;

import obbetra.fehd.dataprovider.FileDataProvider;
import obbetra.fehd.dataprovider.FileEntry;
import obbetra.fehd.helper.NetworkUtil;

public class QuickSendFileItem implements FileEntry {

  /**
   * The owning provider, returned by getProvider.
   */
  final QuickSendProvider provider;

  private QuickSendFileData file;

  public QuickSendFileItem(QuickSendProvider provider, QuickSendFileData file) {
    this.provider = provider;
    this.file = file;
  }

  @Override
  public String getName() {
    return file.getFileName();
  }

  public String getId() {
    return file.getId();
  }

  public String getFid() {
    return file.getFid();
  }

  @Override
  public InputStream openInputStream() {
    // Returns null when the request or getContent fails, so callers must handle a null stream.
    HttpEntity entity = fetchEntity(file.getSelfUrl());
      InputStream is = null;
      if (entity != null) {
        try {
          is = entity.getContent();
        } catch (IllegalStateException | IOException e) {

        }
      }
      return is;
  }
  
  private HttpEntity fetchEntity(String url) {
    HttpResponse response = null;
    HttpEntity entity = null;
    HttpGet request = new HttpGet(url);
    
    HttpClient httpClient;

    // 如果是HTTPS启用TSL
    if (url.toLowerCase().startsWith("https")) {
      httpClient = NetworkUtil.createHttpsClient();
    } else {
      httpClient = NetworkUtil.createHttpClient();
    }
    
    try {
      // Protocol and I/O errors are printed and yield null; on success the response entity is
      // returned unread.
      response = httpClient.execute(request);
    } catch (ClientProtocolException e) {
      e.printStackTrace();
      return entity;
    } catch (IOException e) {
      e.printStackTrace();
      return entity;
    }
    
    entity = response.getEntity();  
    return entity;
  }

  @Override
  public OutputStream openOutputStream() {
    return null;
  }

  @Override
  public String getFullPath() {
    return file.getSelfUrl();
  }

  @Override
  public String getParentPath() {
    // Returns the file name, since the entry has no real parent path.
    return file.getFileName();
  }

  @Override
  public boolean delete() {
    return false;
  }

  @Override
  public boolean renameTo(String newName) {
    return false;
  }

  @Override
  public boolean checkAccess(String newName, int mode) {
    return false;
  }

  @Override
  public boolean exists() {
    // Always true; no remote check is made.
    return true;
  }

  @Override
  public int getType() {
    // Type 0 marks a plain file; SentListItemAdapter draws a folder only for type 1.
    return 0;
  }

  @Override
  public long getLength() {
    // The size string is parsed as a byte count; null or empty gives 0, and non-numeric text
    // throws NumberFormatException.
    return file!= null && file.getSize() != null && !"".equals(file.getSize()) ? Long.parseLong(file.getSize()) : 0;
  }

  @Override
  public long getSize() {
    // Returns the send time rather than a byte count; DateComparator and SentListItemAdapter read
    // it as a time.
    return file != null && file.getDate() != null ? file.getDate() : 0;
  }
  
  @Override
  public long getLastModified() {
    // Returns the same parsed byte count as getLength; SizeComparator sorts on it.
    return file!= null && file.getSize() != null && !"".equals(file.getSize()) ? Long.parseLong(file.getSize()) : 0;
  }

  @Override
  public boolean isArchive() {
    return false;
  }

  @Override
  public boolean isWritable() {
    return false;
  }

  @Override
  public FileEntry[] listChildren() {
    return null;
  }

  @Override
  public FileEntry resolveChild(FileEntry parent, String name) {
    return null;
  }

  @Override
  public FileEntry getParent() {
    return null;
  }

  @Override
  public FileDataProvider getProvider() {
    return provider;
  }

  @Override
  public boolean isLocal() {
    return false;
  }
}
