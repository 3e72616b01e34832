/*
 * Binds ContactsActivity's view fields to the views inflated from its layout. inject looks up six
 * ids in source through the finder and casts each result into its field. reset sets the same six
 * fields back to null.
 */
package com.meltaren.sup.ui.contacts;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.meltaren.sup.R;

public class ContactsActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final ContactsActivity target, Object source) {
    View view;
    // findRequiredView fails with the given field description when the id is absent; the cast
    // throws if the layout declares a different view type for that id.
    view = finder.findRequiredView(source, R.id.contacts_swipe_layout, "field 'swipeRefreshLayout'");
    target.swipeRefreshLayout = (CustomSwipeRefreshLayout) view;
    view = finder.findRequiredView(source, R.id.contact_list, "field 'contactListView'");
    target.contactListView = (ListView) view;
    view = finder.findRequiredView(source, R.id.toplevel, "field 'toplevel'");
    target.toplevel = (FrameLayout) view;
    view = finder.findRequiredView(source, R.id.sup_tooltip, "field 'supTooltipView'");
    target.supTooltipView = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.sup_tooltip_title, "field 'tooltipTitle'");
    target.tooltipTitle = (TextView) view;
    view = finder.findRequiredView(source, R.id.sup_tooltip_copy, "field 'tooltipCopy'");
    target.tooltipCopy = (TextView) view;
  }

  /**
   * reset only clears these six fields; it does not touch or detach the views themselves.
   */
  public static void reset(ContactsActivity target) {
    target.swipeRefreshLayout = null;
    target.contactListView = null;
    target.toplevel = null;
    target.supTooltipView = null;
    target.tooltipTitle = null;
    target.tooltipCopy = null;
  }
}
