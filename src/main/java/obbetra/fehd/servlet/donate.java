/*
 * Returns a fixed HTML page that embeds a loading frame and a hidden donation form that posts to
 * an external payment provider. Script then submits that form after 300 milliseconds. No request
 * values are read, and the markup is written as UTF-8 text.
 */
package obbetra.fehd.servlet;

import java.io.OutputStream;
import java.io.OutputStreamWriter;

import obbetra.fehd.webserver.BaseServlet;

public class donate extends BaseServlet
{

	@Override
	public boolean isContentTypeSet()
	{
		// No content type is reported here; the page itself declares UTF-8 in its meta tag.
		return false;
	}

	public void writeTo(OutputStream out)
	{
		OutputStreamWriter os = null;
		try
		{
			// The writer is flushed but not closed, leaving the response stream open for the
			// caller.
			os = new OutputStreamWriter(out, "UTF-8");
			// The submit button is hidden with display none, and the script clicks it 300 ms after
			// load. The browser therefore moves to the payment page without any user action, while
			// the iframe shows the relative path loading.
			os.write("<html><head><meta http-equiv='Content-Type' content='text/html; charset=utf-8'/></head><body><iframe frameborder='0' width='100%'  marginwidth='0' scrolling='no' style='padding-top:20px; overflow:hidden;' src='loading'></iframe><div style='font-family: Arial; color: #0066ff; text-align: center;'><form action='https://www.paypal.com/cgi-bin/webscr' method='post' style='float: left;'> "
					+ "<input type='hidden' name='cmd' value='_donations'>"
					+ "<input type='hidden' name='business' value='donations@owner.example'>"
					+ "<input type='hidden' name='lc' value='US'>"
					+ "<input type='hidden' name='item_name' value='John Sample'>"
					+ "<input type='hidden' name='amount' value='15.50'>"
					+ "<input type='hidden' name='currency_code' value='HKD'>"
					+ "<input type='hidden' name='no_note' value='0'>"
					+ "<input type='hidden' name='currency_code' value='HKD'>"
					+ "<input type='hidden' name='bn' value='PP-DonationsBF:btn_donateCC_LG.gif:NonHostedGuest'>"
					+ "<input type='submit' style='display: none' id='sub' name='submit'></form> "
					+ "<script type='text/javascript'> "
					+ " setTimeout(function(){ document.getElementById('sub').click();},300)"
					+ "</script></body></html>");
			os.flush();
		}
		catch (Throwable e)
		{
			throw sneakyThrow(e);
		}
	}

	// Rethrows any throwable, checked or not, without declaring it.
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T
	{
		throw (T) thrown;
	}
}
