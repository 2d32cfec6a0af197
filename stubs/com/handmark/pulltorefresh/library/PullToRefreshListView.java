/*
 * Stand-in for com.handmark.pulltorefresh.library.PullToRefreshListView (the pull-to-refresh
 * library is not served by any registry): wraps a HoloEverywhere ListView made with the layout's
 * attributes (the id stays on the outer view). Like the library's list, it holds one header row,
 * so the list's item positions start at 1, as its callers expect.
 */
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import org.holoeverywhere.widget.ListView;

public class PullToRefreshListView extends PullToRefreshAdapterViewBase<ListView> {

    public PullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected ListView createRefreshableView(Context context, AttributeSet attrs) {
        ListView view = new ListView(context, attrs);
        view.setId(View.NO_ID);
        view.addHeaderView(new View(context), null, false);
        return view;
    }
}
