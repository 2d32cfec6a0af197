/*
 * Helpers that open URL connections with whitespace percent-encoded and that probe the size of the
 * content.
 */
package com.valvolio.downloader;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;

class UrlConnections {

	// urlString url字符串.
	public static URLConnection openConnection(String urlString) throws IOException {
		if (urlString != null) {
			// Each whitespace character becomes %20, so "a b.apk" opens as "a%20b.apk"; a null URL
			// yields a null connection.
			urlString = urlString.replaceAll("\\s", "%20");
			final URL url = new URL(urlString);
			return url.openConnection();
		}
		
		return null;
	}

	// urlString url字符串.
	public static boolean isTinyFile(String urlString) throws IOException {
		final URLConnection urlconn = openConnection(urlString);
	    urlconn.setRequestProperty("Range", "bytes=0-1023");
	    int size = urlconn.getContentLength();
	    // The file counts as tiny when the reported length lies between 0 and 1024; an unknown
	    // length of -1 is not tiny.
	    return size <= 1024 && size >= 0;
	}

	
	// urlString url字符串.
		public static long getContentLength(String urlString) throws IOException {
			 final HttpURLConnection checkConnection = (HttpURLConnection) openConnection(urlString);
		        // HEAD fetches only headers, and the cast requires the URL to open an HTTP
		        // connection.
		        checkConnection.setRequestMethod("HEAD");	
		    return checkConnection.getContentLength();
		}
	
	
}
