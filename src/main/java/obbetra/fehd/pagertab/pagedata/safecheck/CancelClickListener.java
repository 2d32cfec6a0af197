/*
 * Sets the page's cancelled flag on tap. ScanRunnable sees it within about 100 ms and pops the
 * page.
 */
package obbetra.fehd.pagertab.pagedata.safecheck;

import android.view.View;

class CancelClickListener implements View.OnClickListener{
    final SafeCheckFragment page;
    CancelClickListener(SafeCheckFragment _page){ page = _page; }
    @Override
    public void onClick(View v){
        page.cancelled = true;
    }
}
