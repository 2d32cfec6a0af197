/*
 * Trades a refresh token for an access token. authenticate posts a tokenAuthRequest body through
 * HttpPoster and, on success, reads the UTF-8 reply and pulls the USER element's text with
 * UserNameHandler. It then wraps that text with the Location header and the given refresh token.
 */
package obbetra.fehd.dataprovider.cloud.sugarsync;

import java.io.IOException;

import javax.xml.parsers.ParserConfigurationException;

import org.apache.http.HttpResponse;
import org.xml.sax.SAXException;

import obbetra.fehd.dataprovider.cloud.base.SugarSyncClient;
import obbetra.fehd.dataprovider.cloud.sugarsync.xml.UserNameHandler;
import obbetra.fehd.helper.AppUtils;

public class AuthToken {
	public String location;
	public String refreshToken;
	public String userUrl;

	private static String buildAuthXml(String accessKeyId, String privateAccessKey, String refreshToken) {
		return String.format(
				"<?xml version=\"1.0\" encoding=\"UTF-8\" standalone=\"yes\"?><tokenAuthRequest><accessKeyId>%s</accessKeyId><privateAccessKey>%s</privateAccessKey><refreshToken>%s</refreshToken></tokenAuthRequest>",
				accessKeyId, privateAccessKey, refreshToken);
	}

	/**
	 * Returns null both when the reply is not a success and when it cannot be parsed, while an
	 * IOException from the post or the read still propagates.
	 */
	public static AuthToken authenticate(String accessKeyId, String privateAccessKey, String refreshToken)
			throws IOException {
		HttpResponse response = HttpPoster.post("https://api.sugarsync.com/authorization",
				buildAuthXml(accessKeyId, privateAccessKey, refreshToken), "application/xml", null);
		if (SugarSyncClient.isSuccess(response)) {
			String xml = AppUtils.readString(response.getEntity().getContent(), "utf-8");
			try {
				String userUrl = parseUserUrl(xml);
				return new AuthToken(refreshToken,
						SugarSyncClient.getHeader(response.getAllHeaders(), "Location"), userUrl);
			} catch (ParserConfigurationException | SAXException e) {
				return null;
			}
		}
		return null;
	}

	/**
	 * The parameter order (refreshToken, location, userUrl) differs from the field order, so the
	 * Location header must be passed second.
	 */
	public AuthToken(String refreshToken, String location, String userUrl) {
		this.location = location;
		this.refreshToken = refreshToken;
		this.userUrl = userUrl;
	}

	private static String parseUserUrl(String xml) throws ParserConfigurationException, SAXException {
		UserNameHandler handler = new UserNameHandler();
		SugarSyncClient.parseXml(handler, xml);
		return handler.getUserName();
	}
}
