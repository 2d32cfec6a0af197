package obbetra.fehd.bluetooth.ObexFTP;

import javax.bluetooth.UUID;

/**
 * Bluetooth service class ids of OBEX FTP.
 */
public class Uuids {

	/** OBEX File Transfer (0x1106): what an OBEX FTP server offers and a client searches for. */
	public static final UUID FTP = new UUID(0x1106);
}
