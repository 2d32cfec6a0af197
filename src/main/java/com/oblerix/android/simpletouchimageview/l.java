package com.oblerix.android.simpletouchimageview;

import android.os.Parcelable;
import android.view.View;

/**
 * PagerAdapter under its short method names.
 */
public abstract class l extends PagerAdapter {
    /** Page count. */
    public abstract int a();

    /** Adds the page for position to the container and returns it. */
    public abstract Object a(View container, int position);

    /** Removes the page object from the container. */
    public abstract void a(View container, int position, Object object);

    public abstract boolean a(View view, Object object);

    public abstract Parcelable b();

    public abstract void a(Parcelable state, ClassLoader loader);

    /** Start of an update. */
    public abstract void a(View container);

    /** End of an update. */
    public abstract void b(View container);

    @Override
    public int getCount() {
        return a();
    }

    @Override
    public Object instantiateItem(View container, int position) {
        return a(container, position);
    }

    @Override
    public void destroyItem(View container, int position, Object object) {
        a(container, position, object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return a(view, object);
    }

    @Override
    public Parcelable saveState() {
        return b();
    }

    @Override
    public void restoreState(Parcelable state, ClassLoader loader) {
        a(state, loader);
    }

    @Override
    public void startUpdate(View container) {
        a(container);
    }

    @Override
    public void finishUpdate(View container) {
        b(container);
    }
}
