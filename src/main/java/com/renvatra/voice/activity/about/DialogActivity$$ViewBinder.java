/*
 * Binds DialogActivity's two buttons and its title text to views found by id. Each view is
 * required and cast to its field's type, and unbind clears all three fields to null.
 */
package com.renvatra.voice.activity.about;

import android.view.View;

import butterknife.ButterKnife;

import com.renvatra.voice.R;

public class DialogActivity$$ViewBinder<T extends DialogActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.dialog_jump, "field 'dialogJump'");
    target.dialogJump = finder.castView(view, R.id.dialog_jump, "field 'dialogJump'");
    view = finder.findRequiredView(source, R.id.dialog_exit, "field 'dialogExit'");
    target.dialogExit = finder.castView(view, R.id.dialog_exit, "field 'dialogExit'");
    view = finder.findRequiredView(source, R.id.dialog_title, "field 'dialogTitle'");
    target.dialogTitle = finder.castView(view, R.id.dialog_title, "field 'dialogTitle'");
  }

  /**
   * Must come after bind; once it runs, the three fields are null and unusable.
   */
  @Override public void unbind(T target) {
    target.dialogJump = null;
    target.dialogExit = null;
    target.dialogTitle = null;
  }
}
