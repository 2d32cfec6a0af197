/*
 * Limits the rename field to the 62 ASCII digits and letters, while reporting a plain text input
 * type so the keyboard offers letters as well as digits.
 */
package obbetra.fehd.dataprovider.dns;

import android.text.InputType;
import android.text.method.NumberKeyListener;

class DnsNameKeyListener extends NumberKeyListener {

    final DnsDevicePage page;

    DnsNameKeyListener(DnsDevicePage dnsDevicePage) {
        page = dnsDevicePage;
    }

    @Override
    public int getInputType() {
        return InputType.TYPE_CLASS_TEXT;
    }

    @Override
    protected char[] getAcceptedChars() {
        return new String("1234567890abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ")
                .toCharArray();
    }
}
