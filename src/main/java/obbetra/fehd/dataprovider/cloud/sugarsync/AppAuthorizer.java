/*
 * Signs an application in to SugarSync: the user's credentials and the app's key pair are escaped,
 * placed in an appAuthorization XML body and posted through HttpPoster. When
 * SugarSyncClient.isSuccess accepts the reply, its Location header is returned as the token.
 */
package obbetra.fehd.dataprovider.cloud.sugarsync;

import java.io.IOException;

import org.apache.http.HttpResponse;

import obbetra.fehd.dataprovider.cloud.base.SugarSyncClient;

public class AppAuthorizer {
	/**
	 * Replaces & first so the ampersands of entities added later are not escaped again: "a<b"
	 * gives "a&lt;b", not "a&amp;lt;b".
	 */
	private static String xmlEscape(String s) {
		if (s == null) {
			return null;
		}
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;")
				.replace("'", "&apos;");
	}
	private static String buildAppAuthXml(String userOfficeID, String userPassword, String displayName, String keyID,
			String accessKey) {
		return String
				.format("<?xml version=\"1.0\" encoding=\"UTF-8\" standalone=\"yes\"?><appAuthorization><username>%s</username><password>%s</password><application>%s</application><accessKeyId>%s</accessKeyId><privateAccessKey>%s</privateAccessKey></appAuthorization>",
						xmlEscape(userOfficeID), xmlEscape(userPassword), xmlEscape(displayName), xmlEscape(keyID),
						xmlEscape(accessKey));
	}

	public static String requestAppToken(String userOfficeID, String userPassword, String displayName, String keyID,
			String accessKey) throws IOException {
		HttpResponse response = HttpPoster.post("https://api.sugarsync.com/app-authorization",
				buildAppAuthXml(userOfficeID, userPassword, displayName, keyID, accessKey), "application/xml", null);
		if (SugarSyncClient.isSuccess(response)) {
			return SugarSyncClient.getHeader(response.getAllHeaders(), "Location");
		}
		// Null when the reply is not a success, while transport errors surface as IOException.
		return null;
	}
}
