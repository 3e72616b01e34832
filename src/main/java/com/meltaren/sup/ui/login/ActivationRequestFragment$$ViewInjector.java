/*
 * Binds the views of the phone number request layout to the fragment's fields, and clears those
 * fields again.
 */
package com.meltaren.sup.ui.login;

import android.view.View;

import butterknife.ButterKnife;

import com.meltaren.sup.R;

public class ActivationRequestFragment$$ViewInjector {
  /**
   * Finds each view in source by its id and casts it to the field's declared type.
   * findRequiredView uses the quoted field description in the error it reports when an id is
   * missing from the layout. A widget of another type under one of these ids fails at the cast.
   */
  public static void inject(ButterKnife.Finder finder, final com.meltaren.sup.ui.login.ActivationRequestFragment target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.title, "field 'title'");
    target.title = (android.widget.TextView) view;
    view = finder.findRequiredView(source, R.id.phoneNumberEnterField, "field 'phoneNumberEnterField'");
    target.phoneNumberEnterField = (android.widget.EditText) view;
    view = finder.findRequiredView(source, R.id.sendPhoneNumber, "field 'sendPhoneNumberButton'");
    target.sendPhoneNumberButton = (android.widget.Button) view;
    view = finder.findRequiredView(source, R.id.tosCopy, "field 'tosButton'");
    target.tosButton = (android.widget.TextView) view;
    view = finder.findRequiredView(source, R.id.activationCopy, "field 'activationCopy'");
    target.activationCopy = (android.widget.TextView) view;
    view = finder.findRequiredView(source, R.id.code_request_country_code, "field 'countryCodeView'");
    target.countryCodeView = (com.meltaren.sup.ui.login.CountryCodeTextField) view;
    view = finder.findRequiredView(source, R.id.errorMessage, "field 'errorMessage'");
    target.errorMessage = (android.widget.TextView) view;
  }

  /**
   * Sets all seven view fields to null, so any later use of them fails until inject runs again.
   */
  public static void reset(com.meltaren.sup.ui.login.ActivationRequestFragment target) {
    target.title = null;
    target.phoneNumberEnterField = null;
    target.sendPhoneNumberButton = null;
    target.tosButton = null;
    target.activationCopy = null;
    target.countryCodeView = null;
    target.errorMessage = null;
  }
}
