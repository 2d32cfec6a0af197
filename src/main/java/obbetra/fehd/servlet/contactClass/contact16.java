package obbetra.fehd.servlet.contactClass;

import obbetra.fehd.webserver.BaseServlet;

/**
 * Contact plan that has no contact data.
 */
public class contact16 extends ContactBase {

	public contact16(BaseServlet servlet) {
		super(servlet);
	}
	
	@Override
	public String getContactDataJson() {
		// Returns null, not an empty JSON string, when there is no contact data.
		return null;
	}

}
