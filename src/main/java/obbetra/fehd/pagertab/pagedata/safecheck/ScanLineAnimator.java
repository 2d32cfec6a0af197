/*
 * Sweeps the scan-line image over the phone picture forever. The Y offsets run from phoneBg's
 * bottom minus the line's height up to its top; for example, top 100, bottom 500 and a 20-pixel
 * line give 480 down to 100.
 */
package obbetra.fehd.pagertab.pagedata.safecheck;

import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

class ScanLineAnimator implements Runnable{
    final SafeCheckFragment page;

    ScanLineAnimator(SafeCheckFragment _page){
        page = _page;
    }

    @Override
    public void run(){
        int heightsize = page.phoneBg.getBottom();
        int heightStart = page.phoneBg.getTop();
        TranslateAnimation scrollAnimate = new TranslateAnimation(0, 0,
                heightsize - page.scanLine.getHeight(), heightStart);
        // Each pass takes 2000 ms.
        scrollAnimate.setRepeatCount(Animation.INFINITE);
        scrollAnimate.setDuration(2000l);
        page.scanLine.startAnimation(scrollAnimate);
    }
}
