/*
 * Uploads a local file in two steps. ResourceCreator.create makes the remote entry under fileRef,
 * then the file bytes are PUT to the first Location header's URL with "/data" appended. The
 * overload taking a FileEntry feeds the entry's full path and name into the first method.
 */
package obbetra.fehd.dataprovider.cloud.sugarsync;

import java.io.File;
import java.io.IOException;

import multipart.ProgressListener;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.entity.FileEntity;

import com.valvolio.file.FileUtils;

import obbetra.fehd.dataprovider.FileEntry;
import obbetra.fehd.helper.NetworkUtil;

public class FileUploader {

	public static int upload(String fileRef, String localPath, String remoteName, String token) throws IOException {
		// Stays 0 when create returns null or no Location header, so 0 means nothing was sent.
		int statusCode = 0;
		HttpResponse r = ResourceCreator.create(fileRef, remoteName, "", token);
		if (r != null) {
			Header[] headers = r.getHeaders("Location");
			if (r.getEntity() != null) {
				// The create reply's body is drained before the PUT so its connection is released.
				r.getEntity().consumeContent();
			}
			if (headers.length > 0) {
				String url = new StringBuilder(String.valueOf(headers[0].getValue())).append("/data").toString();
				HttpClient client = NetworkUtil.clientFor(url);
				HttpPut put = new HttpPut(url);
				File file = FileUtils.getFile(localPath);
				put.setEntity(new FileEntity(file, "Content-Length: " + file.length()));
				put.setHeader("Authorization", token);
				put.setHeader("User-Agent", "Mozilla/5.0 (Android; U; Linux ARM; en-US) WebKit/20061201 FileExpert");
				put.setHeader("Content-Type", "multipart/form-data");
				HttpResponse putResponse = client.execute(put);
				statusCode = putResponse.getStatusLine().getStatusCode();
				if (putResponse.getEntity() != null) {
					putResponse.getEntity().consumeContent();
				}
			}
		}
		return statusCode;
	}

	public static int upload(String parentSyncfolderUrl, String token, FileEntry fe, ProgressListener pl) {
		try {
			return upload(parentSyncfolderUrl, fe.getFullPath(), fe.getName(), token);
		} catch (IOException e) {
			e.printStackTrace();
			return 0;
		}
	}
}
