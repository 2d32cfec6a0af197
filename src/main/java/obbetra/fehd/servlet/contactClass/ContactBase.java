package obbetra.fehd.servlet.contactClass;

import obbetra.fehd.webserver.BaseServlet;

/**
 * A way of reading the phone's contacts for the contact servlet; one for each platform level.
 */
public abstract class ContactBase {

	protected final BaseServlet servlet;

	public ContactBase(BaseServlet servlet) {
		this.servlet = servlet;
	}

	/**
	 * The contacts as JSON text, or null when there are none to give.
	 */
	public abstract String getContactDataJson();
}
