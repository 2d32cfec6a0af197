/*
 * Handles the send-again choice by queuing one TransferItem for each previously selected device,
 * using SendMenu's collected paths, and then starting the send.
 */
package obbetra.fehd.toolbar;

import obbetra.fehd.FileLister;
import obbetra.fehd.wifisend.TransferItem;
import obbetra.fehd.wifisend.WifiSearchActivity;

class WifiSendRunnable implements Runnable
{
    final SendMenu host;
    
    WifiSendRunnable( SendMenu sendMenu )
    {
        host = sendMenu;
    }

    @Override
    public void run()
    {
        // 直接发送-循环遍历新的Selection
        for ( Integer i : WifiSearchActivity.selectedDevices )
        {
            // An index that fails is skipped without stopping the loop, so the other devices are
            // still queued.
            try
            {
                WifiSearchActivity.sendQueue.add( new TransferItem( WifiSearchActivity.devices.get( i ), host.selectedPaths ) );
            }
            catch ( Exception e )
            {
            }
        }
        // 开始发送准备
        WifiSearchActivity.startSend( FileLister.getInstance() );
    }
}
