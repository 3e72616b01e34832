/*
 * Binds the four views of the verification code layout to the submit fragment's fields, and clears
 * those fields again.
 */
package com.meltaren.sup.ui.login;

import android.view.View;

import butterknife.ButterKnife;

import com.meltaren.sup.R;

public class ActivationSubmitFragment$$ViewInjector {
  /**
   * Finds each view by id in source and casts it to the field's type. The description string names
   * the field when findRequiredView cannot find the id.
   */
  public static void inject(ButterKnife.Finder finder, final com.meltaren.sup.ui.login.ActivationSubmitFragment target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.title, "field 'title'");
    target.title = (android.widget.TextView) view;
    view = finder.findRequiredView(source, R.id.verificationCodeEnterField, "field 'verificationCodeEnter'");
    target.verificationCodeEnter = (android.widget.EditText) view;
    view = finder.findRequiredView(source, R.id.editPhoneNumber, "field 'editPhoneNumber'");
    target.editPhoneNumber = (android.widget.TextView) view;
    view = finder.findRequiredView(source, R.id.login_submit_error_message, "field 'errorMessage'");
    target.errorMessage = (android.widget.TextView) view;
  }

  /**
   * Nulls all four view references, so the fragment must not use them again until inject runs.
   */
  public static void reset(com.meltaren.sup.ui.login.ActivationSubmitFragment target) {
    target.title = null;
    target.verificationCodeEnter = null;
    target.editPhoneNumber = null;
    target.errorMessage = null;
  }
}
