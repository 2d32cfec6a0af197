/*
 * Stand-in for com.handmark.pulltorefresh.library.PullToRefreshAdapterViewBase (the
 * pull-to-refresh library is not served by any registry): a pull-to-refresh view around a list
 * or grid, ready to pull when the first item is fully shown.
 */
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;

public abstract class PullToRefreshAdapterViewBase<T extends AbsListView> extends PullToRefreshBase<T> {

    public PullToRefreshAdapterViewBase(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected boolean isReadyForPull() {
        T view = getRefreshableView();
        if (view.getCount() == 0) {
            return true;
        }
        View first = view.getChildAt(0);
        return view.getFirstVisiblePosition() == 0 && first != null
                && first.getTop() >= view.getPaddingTop();
    }
}
