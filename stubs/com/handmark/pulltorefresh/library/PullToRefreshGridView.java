/*
 * Stand-in for com.handmark.pulltorefresh.library.PullToRefreshGridView (the pull-to-refresh
 * library is not served by any registry): wraps a HoloEverywhere GridView made with the layout's
 * attributes (the id stays on the outer view).
 */
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import org.holoeverywhere.widget.GridView;

public class PullToRefreshGridView extends PullToRefreshAdapterViewBase<GridView> {

    public PullToRefreshGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected GridView createRefreshableView(Context context, AttributeSet attrs) {
        GridView view = new GridView(context, attrs);
        view.setId(View.NO_ID);
        return view;
    }
}
