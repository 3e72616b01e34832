/*
 * Binds the search_waiting_text widget found through the finder into the activity's waitingText
 * field, and reset sets that field back to null.
 */
package com.meltaren.sup.ui.usersearch;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.meltaren.sup.R;

public class UserSearchActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final UserSearchActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.search_waiting_text, "field 'waitingText'");
    target.waitingText = (TextView) view;
  }

  public static void reset(UserSearchActivity target) {
    target.waitingText = null;
  }
}
