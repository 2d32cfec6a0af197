/*
 * Runs ShareFragment.updateUi when dequeued; onCreateView posts it to the root view.
 */
package obbetra.fehd.pagertab.pagedata.share;

class ShareRefresher implements Runnable{
    final ShareFragment page;
    ShareRefresher(ShareFragment _page){ page = _page; }
    @Override
    public void run(){
        page.updateUi();
    }
}
