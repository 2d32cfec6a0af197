package com.oblerix.android.simpletouchimageview;

/**
 * Adapter of this package's ViewPager: the support pager's adapter.
 */
public abstract class PagerAdapter extends android.support.v4.view.PagerAdapter {
}
