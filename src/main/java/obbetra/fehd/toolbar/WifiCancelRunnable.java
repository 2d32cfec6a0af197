/*
 * Clears continueSend so the next Wi-Fi send opens a fresh device search instead of the continue
 * prompt.
 */
package obbetra.fehd.toolbar;

import obbetra.fehd.wifisend.WifiSearchActivity;

class WifiCancelRunnable implements Runnable
{
    final SendMenu host;
    
    WifiCancelRunnable( SendMenu sendMenu )
    {
        host = sendMenu;
    }

    @Override
    public void run()
    {
        WifiSearchActivity.continueSend.set( false );
    }
}
