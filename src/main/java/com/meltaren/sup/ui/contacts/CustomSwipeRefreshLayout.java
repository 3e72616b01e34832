/*
 * Lets the refresh gesture start only when the ListView given through setListView is scrolled to
 * its top. Without a list, the default check on the direct child applies.
 */
package com.meltaren.sup.ui.contacts;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * A SwipeRefreshLayout whose list sits deeper in the layout than its direct child: a pull only
 * refreshes while that list is scrolled to its top.
 */
public class CustomSwipeRefreshLayout extends SwipeRefreshLayout {

    private ListView listView;

    public CustomSwipeRefreshLayout(Context context) {
        super(context);
    }

    public CustomSwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setListView(ListView listView) {
        this.listView = listView;
    }

    @Override
    public boolean canChildScrollUp() {
        if (listView == null) {
            return super.canChildScrollUp();
        }
        // An empty list counts as being at the top. Otherwise the list can still scroll up when a
        // later row is first, or when row 0 has slid above the top padding, for example a top of
        // -10 with padding 0.
        return listView.getChildCount() > 0
                && (listView.getFirstVisiblePosition() > 0
                || listView.getChildAt(0).getTop() < listView.getPaddingTop());
    }
}
