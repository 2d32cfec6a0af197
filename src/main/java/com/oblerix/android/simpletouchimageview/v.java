package com.oblerix.android.simpletouchimageview;

/**
 * PageChangeListener under its short method names.
 */
public interface v extends PageChangeListener {
    void a(int position, float positionOffset, int positionOffsetPixels);

    void a(int position, int previousPosition);

    void a(int state);

    @Override
    default void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        a(position, positionOffset, positionOffsetPixels);
    }

    @Override
    default void onPageSelected(int position, int previousPosition) {
        a(position, previousPosition);
    }

    @Override
    default void onPageScrollStateChanged(int state) {
        a(state);
    }
}
