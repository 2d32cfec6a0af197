/*
 * Returns true only on SDK Gingerbread or later when a default NFC adapter exists, and false when
 * any Throwable is raised during the check.
 */
package obbetra.fehd.helper;

import android.content.Context;
import android.nfc.NfcAdapter;

public class NfcHelper {
  public static boolean isNfcSupported(Context ctx) {
    boolean isNfcSupported = false;
    try {
      isNfcSupported =
          DeviceUtils.getSdkVersion() >= android.os.Build.VERSION_CODES.GINGERBREAD
              && NfcAdapter.getDefaultAdapter(ctx) != null;
    } catch (Throwable ignored) {
    }
    return isNfcSupported;
  }
}
