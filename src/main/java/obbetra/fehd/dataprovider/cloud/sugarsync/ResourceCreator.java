package obbetra.fehd.dataprovider.cloud.sugarsync;

import java.io.IOException;

import org.apache.http.HttpResponse;

import obbetra.fehd.helper.FileUtils;

/**
 * Creates an empty file resource in a SugarSync folder; the answer's Location header names it.
 */
class ResourceCreator {

	/**
	 * An empty mediaType is taken from the name's extension. Returns null when the server refuses.
	 */
	static HttpResponse create(String folderUrl, String displayName, String mediaType, String token)
			throws IOException {
		if (mediaType.length() == 0) {
			mediaType = FileUtils.getMimeType(FileUtils.getExtension(displayName));
		}
		String xml = String.format("<?xml version=\"1.0\" encoding=\"UTF-8\" standalone=\"yes\"?>"
				+ "<file><displayName>%s</displayName><mediaType>%s</mediaType></file>",
				displayName.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;"), mediaType);
		HttpResponse response = HttpPoster.post(folderUrl, xml, "application/xml", token);
		return response.getStatusLine().getStatusCode() / 100 == 2 ? response : null;
	}
}
