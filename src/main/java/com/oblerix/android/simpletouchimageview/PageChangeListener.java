package com.oblerix.android.simpletouchimageview;

/**
 * Page events of a ViewPager; state 1 is dragging, 2 settling, 0 idle.
 */
public interface PageChangeListener {
    void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

    void onPageSelected(int position, int previousPosition);

    void onPageScrollStateChanged(int state);
}
