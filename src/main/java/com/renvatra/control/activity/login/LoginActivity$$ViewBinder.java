/*
 * Binds four views of the login layout to LoginActivity's fields by id: the scan icon, the
 * register button, the card-number field and the login button. Each view is cast to its declared
 * type, and the quoted field name describes the failure when a view is missing. unbind nulls the
 * same four fields. It must run after setContentView, since the views are looked up in the
 * inflated layout.
 */
package com.renvatra.control.activity.login;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import butterknife.ButterKnife;

import com.renvatra.control.R;
import com.renvatra.control.view.ClearEditText;

public class LoginActivity$$ViewBinder<T extends LoginActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.ic_enter_scan, "field 'icEnterScan'");
    target.icEnterScan = finder.castView(view, R.id.ic_enter_scan, "field 'icEnterScan'");
    view = finder.findRequiredView(source, R.id.button_register, "field 'buttonRegister'");
    target.buttonRegister = finder.castView(view, R.id.button_register, "field 'buttonRegister'");
    view = finder.findRequiredView(source, R.id.edittext_cardnum, "field 'edittextCardnum'");
    target.edittextCardnum = finder.castView(view, R.id.edittext_cardnum, "field 'edittextCardnum'");
    view = finder.findRequiredView(source, R.id.button_login, "field 'buttonLogin'");
    target.buttonLogin = finder.castView(view, R.id.button_login, "field 'buttonLogin'");
  }

  @Override
  public void unbind(T target) {
    target.icEnterScan = null;
    target.buttonRegister = null;
    target.edittextCardnum = null;
    target.buttonLogin = null;
  }
}
