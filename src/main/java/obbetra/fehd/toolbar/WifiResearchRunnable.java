/*
 * Handles the search-again choice by clearing continueSend and relaunching the device selector for
 * the paths SendMenu last collected.
 */
package obbetra.fehd.toolbar;

import obbetra.fehd.wifisend.WifiSearchActivity;

class WifiResearchRunnable implements Runnable
{
    final SendMenu host;
    
    WifiResearchRunnable( SendMenu sendMenu )
    {
        host = sendMenu;
    }

    @Override
    public void run()
    {
        // 重新开始搜索设备
        WifiSearchActivity.continueSend.set( false );
        WifiSearchActivity.launchSelector( host.selectedPaths, false );
    }
}
