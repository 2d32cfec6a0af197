package obbetra.fehd.socialshare.oauth1;

import android.util.Base64;

/**
 * Base64 text of bytes on one line, as an OAuth signature needs it.
 */
public class Base64Encoder {

	public String encode(byte[] data) {
		return Base64.encodeToString(data, Base64.NO_WRAP);
	}
}
