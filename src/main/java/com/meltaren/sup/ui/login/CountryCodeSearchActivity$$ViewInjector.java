/*
 * Binds the picker's title and list views to the activity's fields, and clears those fields again.
 */
package com.meltaren.sup.ui.login;

import android.view.View;

import butterknife.ButterKnife;

import com.meltaren.sup.R;

public class CountryCodeSearchActivity$$ViewInjector {
  /**
   * Both ids must be present in the inflated layout; otherwise findRequiredView reports the named
   * field.
   */
  public static void inject(ButterKnife.Finder finder, final com.meltaren.sup.ui.login.CountryCodeSearchActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.country_code_picker_title, "field 'title'");
    target.title = (android.widget.TextView) view;
    view = finder.findRequiredView(source, R.id.country_code_picker_list, "field 'list'");
    target.list = (android.widget.ListView) view;
  }

  public static void reset(com.meltaren.sup.ui.login.CountryCodeSearchActivity target) {
    target.title = null;
    target.list = null;
  }
}
