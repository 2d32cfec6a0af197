/*
 * Pairs with the app-list step: it fetches a map from AppUtils.getInstalledApps, waits 3 to 16
 * seconds scaled by its size, then sets fileListReady, one of the two flags ScanRunnable waits
 * for.
 */
package obbetra.fehd.pagertab.pagedata.safecheck;

import com.valvolio.java.task2.ProgressTask;
import com.valvolio.java.task2.TaskListener;
import com.trustlook.antivirus.utils.AppInfo;

import java.util.Map;

import obbetra.fehd.helper.AppUtils;

class FileListListener implements TaskListener{
    final SafeCheckFragment page;
    FileListListener(SafeCheckFragment _page){ page = _page; }
    @Override
    public void onPreExecute(ProgressTask task){}
    @Override
    public void onBackground(ProgressTask task){
        Map<String, AppInfo>  scanningApps = AppUtils.getInstalledApps(page.fileLister);
        if(scanningApps!=null && scanningApps.size()>0){
            // Keep the scan screen up longer for more apps
            int size =scanningApps.size();
            int sleeptime = 3000;
            // At the boundaries, exactly 10 entries stay at 3000 ms because the first range needs
            // more than 10, while 20 entries move to 10000 ms.
            if(size>10 && size<20) {sleeptime = 6000;}
            else if(size>=20 && size<50) {sleeptime = 10000;}
            else if(size>=50) {sleeptime = 16000;}

            try{ Thread.sleep(sleeptime); }catch(InterruptedException e){}
        }
        page.fileListReady = true;
    }

    @Override
    public void onPostExecute(ProgressTask task){}

    @Override
    public void onCancelled(ProgressTask task){}
}
