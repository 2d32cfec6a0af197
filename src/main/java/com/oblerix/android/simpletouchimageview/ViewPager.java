package com.oblerix.android.simpletouchimageview;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The support pager, taking a PageChangeListener as well as its own listener.
 */
public class ViewPager extends android.support.v4.view.ViewPager {

    public ViewPager(Context context) {
        super(context);
    }

    public ViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * onPageSelected also gets the page that was current before the change.
     */
    public void setOnPageChangeListener(final PageChangeListener listener) {
        super.setOnPageChangeListener(new OnPageChangeListener() {
            private int previous = getCurrentItem();

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                listener.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }

            @Override
            public void onPageSelected(int position) {
                listener.onPageSelected(position, previous);
                previous = position;
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                listener.onPageScrollStateChanged(state);
            }
        });
    }
}
