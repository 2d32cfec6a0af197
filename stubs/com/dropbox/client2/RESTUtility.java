/*
 * Stands in for com.dropbox.client2.RESTUtility of the Dropbox Android SDK v1 (not on Maven
 * Central): the date format of Entry.modified and the building of a REST URL.
 */
package com.dropbox.client2;

import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URLEncoder;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class RESTUtility {

	/** The form of Entry.modified, e.g. "Mon, 07 Apr 2014 10:20:30 +0000". */
	static SimpleDateFormat dateFormat() {
		return new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss Z", Locale.US);
	}

	/** Null when the text is not a date of that form. */
	public static Date parseDate(String date) {
		try {
			return dateFormat().parse(date);
		} catch (ParseException e) {
			return null;
		}
	}

	/** "https://host/ver/path?k1=v1&k2=v2": the path percent-encoded, params as key, value pairs. */
	public static String buildURL(String host, int apiVersion, String path, String[] params) {
		try {
			StringBuilder url = new StringBuilder(new URI("https", host, "/" + apiVersion
					+ (path.startsWith("/") ? "" : "/") + path, null).toASCIIString());
			for (int i = 0; params != null && i + 1 < params.length; i += 2) {
				url.append(i == 0 ? '?' : '&').append(URLEncoder.encode(params[i], "UTF-8"))
						.append('=').append(URLEncoder.encode(params[i + 1], "UTF-8"));
			}
			return url.toString();
		} catch (URISyntaxException | UnsupportedEncodingException e) {
			throw new IllegalArgumentException(e);
		}
	}
}
