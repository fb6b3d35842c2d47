/*
 * Binds LoginActivity's four view fields by resource id. For each field, findRequiredView looks
 * the view up in source and castView casts it to the field's type. The quoted field description is
 * used in the error when the view is missing or of the wrong type. unbind sets all four fields
 * back to null so the activity stops holding its views.
 */
package com.renvatra.voice.activity.login;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import butterknife.ButterKnife;

import com.renvatra.voice.R;
import com.renvatra.voice.view.ClearEditText;

public class LoginActivity$$ViewBinder<T extends LoginActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Each id is looked up and then cast, one field at a time; ButterKnife.bind in
   * LoginActivity.onCreate triggers this after setContentView.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.ic_enter_scan, "field 'icEnterScan'");
    target.icEnterScan = finder.<ImageView>castView(view, R.id.ic_enter_scan, "field 'icEnterScan'");
    view = finder.findRequiredView(source, R.id.button_register, "field 'buttonRegister'");
    target.buttonRegister = finder.<Button>castView(view, R.id.button_register, "field 'buttonRegister'");
    view = finder.findRequiredView(source, R.id.edittext_cardnum, "field 'edittextCardnum'");
    target.edittextCardnum = finder.<ClearEditText>castView(view, R.id.edittext_cardnum, "field 'edittextCardnum'");
    view = finder.findRequiredView(source, R.id.button_login, "field 'buttonLogin'");
    target.buttonLogin = finder.<Button>castView(view, R.id.button_login, "field 'buttonLogin'");
  }

  /**
   * Clears only the fields set in bind; listeners attached to these views are left as they are.
   */
  @Override public void unbind(T target) {
    target.icEnterScan = null;
    target.buttonRegister = null;
    target.edittextCardnum = null;
    target.buttonLogin = null;
  }
}
