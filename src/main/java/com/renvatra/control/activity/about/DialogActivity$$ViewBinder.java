/*
 * Fills the two buttons and the title of a DialogActivity from its layout and clears them on
 * unbind; a missing id or wrong view type makes bind fail with the quoted field name.
 */
package com.renvatra.control.activity.about;

import android.view.View;

import com.renvatra.control.R;

public class DialogActivity$$ViewBinder<T extends com.renvatra.control.activity.about.DialogActivity> implements butterknife.ButterKnife.ViewBinder<T> {
  @Override public void bind(final butterknife.ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.dialog_jump, "field 'dialogJump'");
    target.dialogJump = finder.castView(view, R.id.dialog_jump, "field 'dialogJump'");
    view = finder.findRequiredView(source, R.id.dialog_exit, "field 'dialogExit'");
    target.dialogExit = finder.castView(view, R.id.dialog_exit, "field 'dialogExit'");
    view = finder.findRequiredView(source, R.id.dialog_title, "field 'dialogTitle'");
    target.dialogTitle = finder.castView(view, R.id.dialog_title, "field 'dialogTitle'");
  }

  @Override public void unbind(T target) {
    // Clearing the fields drops the view references; they stay null until the next bind.
    target.dialogJump = null;
    target.dialogExit = null;
    target.dialogTitle = null;
  }
}
