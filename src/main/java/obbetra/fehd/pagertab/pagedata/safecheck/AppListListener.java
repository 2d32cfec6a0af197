/*
 * Background step of the safe-check scan: it gathers APK details through
 * SafeCheckFragment.collectApkInfos, holds the worker for a delay scaled to the APK count, then
 * sets appListReady for ScanRunnable to see. The gathered map is not kept.
 */
package obbetra.fehd.pagertab.pagedata.safecheck;

import com.valvolio.java.task2.ProgressTask;
import com.valvolio.java.task2.TaskListener;
import com.trustlook.antivirus.utils.AppInfo;

import java.util.Map;

class AppListListener implements TaskListener{
    final SafeCheckFragment page;
    AppListListener(SafeCheckFragment _page){ page = _page; }
    @Override
    public void onPreExecute(ProgressTask task){}

    @Override
    public void onBackground(ProgressTask task){
        Map<String, AppInfo> scanningApps = page.collectApkInfos();

        if(scanningApps!=null && scanningApps.size()>0){
            // Keep the scan screen up longer for more apps
            int size =scanningApps.size();
            // Delays by count: 1 to 10 APKs wait 3000 ms, 11 to 19 wait 6000, 20 to 49 wait 10000,
            // and 50 or more wait 16000. An empty map skips the wait.
            int sleeptime = 3000;
            if(size>10 && size<20) {sleeptime = 6000;}
            else if(size>=20 && size<50) {sleeptime = 10000;}
            else if(size>=50) {sleeptime = 16000;}

            try{ Thread.sleep(sleeptime); }catch(InterruptedException e){}
        }
        page.appListReady = true;
    }

    @Override
    public void onPostExecute(ProgressTask task){}

    @Override
    public void onCancelled(ProgressTask task){}
}
