/*
 * Extracts the text of the USER element, matched case-insensitively, from a SAX stream. Each text
 * chunk inside it overwrites the last, and getUserName returns null when no USER element was seen.
 */
package obbetra.fehd.dataprovider.cloud.sugarsync.xml;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

public class UserNameHandler extends DefaultHandler {
	private boolean inUserElement;
	private String userName;

	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes) {
		if (qName.equalsIgnoreCase("USER")) {
			this.inUserElement = true;
		}
	}

	@Override
	public void characters(char[] ch, int start, int length) {
		if (this.inUserElement) {
			this.userName = new String(ch, start, length);
		}
	}

	@Override
	public void endElement(String uri, String localName, String qName) {
		if (qName.equalsIgnoreCase("USER")) {
			this.inUserElement = false;
		}
	}

	public String getUserName() {
		return this.userName;
	}
}
