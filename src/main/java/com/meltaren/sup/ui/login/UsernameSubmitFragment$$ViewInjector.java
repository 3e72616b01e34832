/*
 * Binds the four view fields of UsernameSubmitFragment by id when ButterKnife injects the
 * fragment, and clears them again in reset.
 */
package com.meltaren.sup.ui.login;

import android.view.View;

import butterknife.ButterKnife;

import com.meltaren.sup.R;

public class UsernameSubmitFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.meltaren.sup.ui.login.UsernameSubmitFragment target, Object source) {
    View view;
    // findRequiredView fails with the quoted field name when the layout lacks the id, so all four
    // fields are set once inject returns.
    view = finder.findRequiredView(source, R.id.title, "field 'title'");
    target.title = (android.widget.TextView) view;
    view = finder.findRequiredView(source, R.id.usernameEnterField, "field 'usernameEnterField'");
    target.usernameEnterField = (android.widget.EditText) view;
    view = finder.findRequiredView(source, R.id.sendUsername, "field 'sendUsernameButton'");
    target.sendUsernameButton = (android.widget.Button) view;
    view = finder.findRequiredView(source, R.id.errorMessage, "field 'errorMessage'");
    target.errorMessage = (android.widget.TextView) view;
  }

  /**
   * Nulling the fields drops the fragment's references to a view hierarchy that is no longer used.
   */
  public static void reset(com.meltaren.sup.ui.login.UsernameSubmitFragment target) {
    target.title = null;
    target.usernameEnterField = null;
    target.sendUsernameButton = null;
    target.errorMessage = null;
  }
}
