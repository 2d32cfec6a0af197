/*
 * Static client for a cloud storage service. openAccount chooses between a token login and a
 * password dialog, and both login paths store an AuthToken in the shared static session. postXml,
 * putXml, deleteResource and fetchBody send session.location as the Authorization header, so a
 * login must succeed before listing, creating, moving or deleting entries. Requests carry small
 * XML bodies over an HTTPS client, and each reply is reduced to a 2xx check; listings are fetched
 * as text and parsed with SAX handlers. Most network and parse errors are swallowed and reported
 * as null or false.
 */
package obbetra.fehd.dataprovider.cloud.base;

import android.app.Activity;
import android.os.Environment;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.io.UnsupportedEncodingException;
import java.util.List;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import lombok.SneakyThrows;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpDelete;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.entity.FileEntity;
import org.apache.http.entity.StringEntity;
import org.holoeverywhere.app.AlertDialog;
import org.holoeverywhere.widget.EditText;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

import obbetra.fehd.FeApp;
import obbetra.fehd.FileLister;
import obbetra.fehd.R;
import obbetra.fehd.helper.AppUtils;
import obbetra.fehd.helper.FileUtils;
import obbetra.fehd.helper.NetworkUtil;
import obbetra.fehd.helper.StringTable;
import obbetra.fehd.pagertab.pagedata.loading.FileListFragment;
import obbetra.fehd.dataprovider.cloud.sugarsync.AppAuthorizer;
import obbetra.fehd.dataprovider.cloud.sugarsync.AuthToken;
import obbetra.fehd.dataprovider.cloud.sugarsync.xml.CollectionHandler;
import obbetra.fehd.dataprovider.cloud.sugarsync.xml.ListingHandler;
import obbetra.fehd.dataprovider.cloud.sugarsync.xml.RootListingHandler;

public class SugarSyncClient {
	private final static String apiKey = StringTable.getSugarSyncKey();
	private final static String apiSecret = StringTable.getSugarSyncSecret();
	/**
	 * Set by createSession and read by the request helpers; it stays null until a login succeeds,
	 * and an authenticate call that returns null resets it to null.
	 */
	public static AuthToken session;
	public static String accountName;
	/**
	 * The page remembered by openAccount, which PasswordLoginTask opens once the login succeeds.
	 */
	static FileListFragment pageData;
	public static void openAccount(FileListFragment pageData, FileLister lister, String accountName){
		SugarSyncClient.pageData=pageData;
		SugarSyncClient.accountName=accountName;
		// A stored refresh token for this account name skips the dialog; when none is saved the
		// getter returns null and the password dialog is shown.
		String refreshToken=FeApp.getSettings().getSugarSyncRefToken(accountName);
		if (refreshToken!=null){
			loginWithToken(refreshToken, lister);
		}
		else showLoginDialog(lister);
	}

	private static void showLoginDialog(final FileLister lister) {
		View entryView = LayoutInflater.from(lister).inflate(R.layout.login_sugarandvdisk, null);
        final EditText accountInput = (EditText) entryView.findViewById(R.id.loginAccount);
        final EditText passwordInput = (EditText) entryView.findViewById(R.id.loginPassword);
        // Combining the password variation with the text class is what makes the field mask its
        // input.
        passwordInput.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
        new AlertDialog.Builder(lister)
            .setTitle(R.string.sugarsync)
            .setView(entryView)
            .setPositiveButton(R.string.Okay, new LoginClickListener(accountInput, passwordInput, lister))
            .setNegativeButton(R.string.register, new RegisterClickListener(lister))
            .show();
	}
	private static void loginWithToken(String refreshToken, FileLister lister) {
		// The lister serves both as the overlay's activity and as the host that LoginTask adds the
		// page to.
		new LoginTask(lister, refreshToken, lister).setLoading(true).execute();
	}
	static void loginWithPassword(String account, String password, Activity activity){
		new PasswordLoginTask(activity, account, password, activity).setLoading(true).execute();
	}
	/**
	 * Exchanges the credentials for a refresh token and then for a session. An IOException and a
	 * null token both give false, so callers can't tell a network failure from rejected
	 * credentials.
	 */
	public static boolean login(String user, String password) {
		try {
			String refreshToken =
	                AppAuthorizer.requestAppToken(user, password, "YOUR_SUGARSYNC_APP_ID",
	                        apiKey, apiSecret);
			if (refreshToken != null) return createSession(refreshToken);
	        
	    } catch (IOException e) {
	    }
		return false;
	}
	/**
	 * Returns true only when authenticate yields a non-null token; an IOException leaves session
	 * unchanged and gives false.
	 */
	public static boolean createSession(String refreshToken){
		try {
			session = AuthToken.authenticate(apiKey, apiSecret,refreshToken);
			if (session!=null){
				return true;
			}
		} catch (IOException e1) {
		}
		return false;
	}
	/**
	 * Returns null when the request can't be built or sent, which isSuccess treats as failure, so
	 * callers can pass the result straight to it.
	 */
	private static HttpResponse postXml(String url, String xml) {
		HttpResponse httpResponse=null;
		HttpClient cl = NetworkUtil.createHttpsClient();
	    try {
	    	StringEntity se = new StringEntity(xml, "utf-8");
			HttpPost post = new HttpPost(url);
			post.setEntity(se);
			post.addHeader("Content-Type", "application/xml");
	    	// session is dereferenced without a check, so a successful login must come first.
	    	post.addHeader("Authorization", session.location);
	    	post.addHeader("User-Agent", "Mozilla/5.0 (Android; U; Linux ARM; en-US) WebKit/20061201 FileExpert");
	    	httpResponse=cl.execute(post);
	    } catch (UnsupportedEncodingException e) {
	    } catch (ClientProtocolException e) {
	    } catch (IOException e) {
	    }
	    return httpResponse;
	}
	private static HttpResponse putXml(String url, String xml) {
		HttpResponse httpResponse=null;
		HttpClient cl = NetworkUtil.createHttpsClient();
	    try {
	    	StringEntity se = new StringEntity(xml, "utf-8");
			HttpPut put = new HttpPut(url);
			put.setEntity(se);
			put.addHeader("Content-Type", "application/xml");
	    	put.addHeader("Authorization", session.location);
	    	put.addHeader("User-Agent", "Mozilla/5.0 (Android; U; Linux ARM; en-US) WebKit/20061201 FileExpert");
	    	httpResponse=cl.execute(put);
	    } catch (UnsupportedEncodingException e) {
	    } catch (ClientProtocolException e) {
	    } catch (IOException e) {
	    }
	    return httpResponse;
	}
	/**
	 * Same shape as postXml but without a body; the result is null if execution fails.
	 */
	private static HttpResponse deleteResource(String url) {
		HttpResponse httpResponse=null;
		HttpClient cl = NetworkUtil.createHttpsClient();
	    try {
			HttpDelete httpDelete = new HttpDelete(url);
	    	httpDelete.addHeader("Content-Type", "application/xml");
	    	httpDelete.addHeader("Authorization", session.location);
	    	httpDelete.addHeader("User-Agent", "Mozilla/5.0 (Android; U; Linux ARM; en-US) WebKit/20061201 FileExpert");
	    	httpResponse=cl.execute(httpDelete);
	    } catch (UnsupportedEncodingException e) {
	    } catch (ClientProtocolException e) {
	    } catch (IOException e) {
	    }
	    return httpResponse;
	}
	/**
	 * Linear scan that returns the value of the first header whose name matches exactly, including
	 * case, or null when none matches.
	 */
	public static String getHeader(Header[] headers, String name){
		for (Header header : headers)
        	 if (header.getName().equals(name)) return header.getValue();
		return null;
	}

	/**
	 * Any 2xx counts as success: for example 201 gives true, 304 gives false, and a null response
	 * gives false.
	 */
	public static boolean isSuccess(HttpResponse httpResponse)
	{
		if (httpResponse==null) return false;
		Integer status=httpResponse.getStatusLine().getStatusCode();
        if (status>=200 && status<=299) return true;
        return false;
	}
	/**
	 * Fetches the listing body and parses it with the given handler or, when that is null, with a
	 * new CollectionHandler built from the provider and the deleted flag. A failed fetch or a
	 * parse error returns null instead of an empty list.
	 */
	public static List<CloudEntry> listEntries(String url, CachedCloudProvider cachedCloudProvider,
			ListingHandler collectionHandler, boolean deleted) {
		List<CloudEntry> items=null;
		String string=fetchBody(url);
	    if (string!=null){
	    	if (collectionHandler==null) collectionHandler = new CollectionHandler(cachedCloudProvider, deleted);
	    	try {
				parseXml(collectionHandler, string);
			} catch (ParserConfigurationException | SAXException e) {
				return null;
			} catch (Exception e) {
				// parseXml passes an IOException on unchecked
				if (e instanceof IOException) return null;
				// Runtime exceptions other than the sneaked IOException propagate unchanged.
				throw e;
			}
	        items=collectionHandler.getItems();
	    }
	    return items;
	}
	/**
	 * Returns the body decoded as UTF-8 only for a 2xx reply; other statuses and I/O errors give
	 * null.
	 */
	private static String fetchBody(String url) {
		String string=null;
		HttpClient cl = NetworkUtil.createHttpsClient();
	    HttpGet get = new HttpGet(url);
	    get.addHeader("Authorization", session.location);
	    HttpResponse response = null;
	    try {
	    	response = cl.execute(get);
			if (isSuccess(response))
			{
				InputStream ins = response.getEntity().getContent();
				string = AppUtils.readStream(ins,
				        "utf-8");
			}
		} catch (ClientProtocolException e) {
		} catch (IOException e) {
		}
		return string;
	}
	@SneakyThrows
	public static void parseXml(DefaultHandler defaultHandler, String string) throws ParserConfigurationException,
    SAXException {
		// The source is already a character stream, so the declared encoding does not change how
		// the characters are read.
		InputSource isSource = new InputSource(new StringReader(string));
		isSource.setEncoding("UTF-8");
		SAXParserFactory spf = SAXParserFactory.newInstance();
		SAXParser sp = spf.newSAXParser();
		sp.parse(isSource,defaultHandler);
	
}
	// escapes the XML special characters of a value placed into a request body
	private static String escapeXml(String value) {
		// The ampersand is replaced first so the entities added by the later replacements are not
		// escaped again; for example "a<b" becomes "a&lt;b" and not "a&amp;lt;b".
		if (value == null) return null;
		return value.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
				.replace("\"", "&quot;").replace("'", "&apos;");
	}
	/**
	 * POSTs a file description with the escaped name and a media type taken from the extension, so
	 * "notes.txt" is looked up by "txt".
	 */
	public static boolean createFile(String url, String displayName) {
		return isSuccess(postXml(url, String.format("<?xml version=\"1.0\" encoding=\"UTF-8\" standalone=\"yes\"?>"+
	    "<file><displayName>%s</displayName><mediaType>%s</mediaType></file>",escapeXml(displayName), FileUtils.getMimeType(FileUtils.getExtension(displayName)))));
	}

	public static boolean createFolder(String url, String displayName) {
		HttpResponse httpResponse=postXml(url,String.format("<?xml version=\"1.0\" encoding=\"UTF-8\" standalone=\"yes\"?>"+
											"<folder><displayName>%s</displayName></folder>",escapeXml(displayName)));
		return isSuccess(httpResponse);
	}
	/**
	 * A long press deletes outright only when RootListingHandler.deletedUrl is known; otherwise
	 * moveFolder reparents the folder to deletedUrl.
	 */
	public static boolean moveOrDeleteFolder(String folderData, boolean longPress) {
		if (RootListingHandler.deletedUrl !=null && longPress) return deleteEntry(folderData);
		return moveFolder(folderData);
	}
	public static boolean moveOrDeleteFile(String fileData, boolean longPress) {
		if (RootListingHandler.deletedUrl !=null && longPress) return deleteEntry(fileData);
		return moveFile(fileData);
	}
	private static boolean deleteEntry(String data) {
		return isSuccess(deleteResource(data));
	}
	/**
	 * The body holds only a parent element, so the PUT changes nothing about the folder except its
	 * parent.
	 */
	private static boolean moveFolder(String folderData) {
		return isSuccess(putXml(folderData, String.format("<?xml version=\"1.0\" encoding=\"UTF-8\" standalone=\"yes\"?>"+
                "<folder><parent>%s</parent></folder>", RootListingHandler.deletedUrl)));

	}
	private static boolean moveFile(String fileData) {
		return isSuccess(putXml(fileData, String.format("<?xml version=\"1.0\" encoding=\"UTF-8\" standalone=\"yes\"?>"+
                "<file><parent>%s</parent></file>", RootListingHandler.deletedUrl)));
	}
	/**
	 * pasteType 1 builds a folder element and any other value a file element; for example
	 * pasteType 1 with the name "A&B" sends "<folder><displayName>A&amp;B</displayName></folder>"
	 * by PUT.
	 */
	public static boolean createEntry(String url, String displayName, int pasteType) {
		boolean success;
		String type = (pasteType == 1) ? "folder" : "file";
		String body = String.format("<?xml version=\"1.0\" encoding=\"UTF-8\" standalone=\"yes\"?>"+
									"<%s><displayName>%s</displayName></%s>",type,escapeXml(displayName),type);
		success= isSuccess(putXml(url, body));
		return success;
	}
	/**
	 * Builds a fileCopy request that names sourceUrl as the source, writes it to a temp file and
	 * posts it with the caller's authorization value instead of session. It returns false when the
	 * temp file can't be written, and SneakyThrows lets I/O errors from execute propagate
	 * undeclared.
	 */
	@SneakyThrows
	public static boolean uploadFile(String fileName, String sourceUrl, String urlString, String authorization, long fileSize) {
		boolean uploaded=false;
		String xml=String.format("<?xml version=\"1.0\" encoding=\"UTF-8\" ?>"+
                   "<fileCopy source=\"%s\"><displayName>%s</displayName></fileCopy>",escapeXml(sourceUrl),escapeXml(fileName));
		HttpPost post = null;
		post = new HttpPost(urlString);
		HttpClient httpclient=null;
		FileEntity entity=null;
		Integer httpReponse=null;
		writeTempFile(xml);
		File tmpFile=writeTempFile(xml);
		if (tmpFile != null) {    
			httpclient = NetworkUtil.clientFor(urlString);
			entity = new FileEntity(tmpFile,"application/xml; charset=UTF-8");
			post.setEntity(entity);
			post.setHeader("Authorization", authorization);
	        HttpResponse res = httpclient.execute(post);
	        httpReponse=res.getStatusLine().getStatusCode();
			// Same 2xx rule as isSuccess, applied to the raw status code.
			uploaded = httpReponse>=200 && httpReponse<=299 ? true : false;
		}
		return uploaded;
	}
	/**
	 * Writes to one fixed file name, in external storage when it is available and otherwise in the
	 * app cache directory, so each call overwrites the previous body. Returns null after logging
	 * an IOException.
	 */
	private static File writeTempFile(String xml) {
		BufferedWriter bufferedWriter = null;
		BufferedReader bufferedReader = null;
		File writeFile = null;
		File result = null;
		String filePath = (AppUtils.hasExternalStorage()) ? Environment
				.getExternalStorageDirectory().getPath() + "/"
				: FeApp.getInstance().getCacheDir().getAbsolutePath()
						+ "/";
		String completePath = filePath + "SugarSyncCopy.xml";
		try {
			writeFile = com.valvolio.file.FileUtils.getFile(completePath);
			if (!writeFile.exists()) {
				writeFile.createNewFile();
			}
			if (!writeFile.getParentFile().exists()) {
				writeFile.getParentFile().mkdirs();
			}
			bufferedReader = new BufferedReader(new StringReader(xml));
			bufferedWriter = new BufferedWriter(new FileWriter(writeFile));
			char[] buf = new char[1024];
			int numRead = 0;
			// Copies in chunks of 1024 characters until read returns -1 at the end of the string.
			while ((numRead = bufferedReader.read(buf)) != -1) {
				bufferedWriter.write(buf, 0, numRead);
			}
			bufferedWriter.flush();
			bufferedReader.close();
			bufferedWriter.close();
			result = writeFile;
		} catch (IOException e) {
			e.printStackTrace();
			result = null;
		} finally {
			if (bufferedReader != null) {
				try {
					bufferedReader.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}

		}
		return result;
	}
}
