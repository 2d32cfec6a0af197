/*
 * Polls the scan page's flags every 100 ms on its own thread until both listings are ready. It
 * then clears scanning and swaps the page for a SafeCheckPage whose argument says whether
 * scanResults has entries.
 */
package obbetra.fehd.pagertab.pagedata.safecheck;

class ScanRunnable implements Runnable{
    final SafeCheckFragment page;
    ScanRunnable(SafeCheckFragment _page){ page = _page; }
    @Override
    public void run(){
        // Wait for both listings, unless the page is stopped or the user cancels
        do {
            if (page.appListReady && page.fileListReady) { break; }
            try{ Thread.sleep(100); }catch(InterruptedException e){}
            if (page.stopped) {
                break;
            }
            if (page.cancelled) {
                try{ page.pagerTab.popPage(); }catch (Exception e){}
                break;
            }
        } while (true);

        page.scanning = false;
        // A cancelled run has already popped its page inside the loop, so neither a cancelled nor
        // a stopped run pushes a result page. popPage failures are swallowed, and the push still
        // happens.
        if(!page.cancelled && !page.stopped){
            if(SafeCheckFragment.scanResults!=null && SafeCheckFragment.scanResults.size()>0) {
                try{ page.pagerTab.popPage(); }catch (Exception e){}
                page.pagerTab.pushPage(new SafeCheckPage(true));
            }else{
                try{ page.pagerTab.popPage(); }catch (Exception e){}
                page.pagerTab.pushPage(new SafeCheckPage(false));
            }
        }
    }
}
