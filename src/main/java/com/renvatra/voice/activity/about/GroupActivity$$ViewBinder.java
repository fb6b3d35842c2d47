/*
 * Binds the three view fields of GroupActivity, the swipe-menu list and the back and add layouts,
 * to views found by id in the source. Each lookup is required and cast to the field's type, so a
 * missing id or a type mismatch stops the bind. unbind sets the same three fields back to null.
 */
package com.renvatra.voice.activity.about;

import android.view.View;

import butterknife.ButterKnife;

import com.renvatra.voice.R;

public class GroupActivity$$ViewBinder<T extends GroupActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.recyclerView, "field 'mRecyclerView'");
    target.mRecyclerView = finder.castView(view, R.id.recyclerView, "field 'mRecyclerView'");
    view = finder.findRequiredView(source, R.id.linearLayout_qrcode_back, "field 'mLinearLayoutQrcodeBack'");
    target.mLinearLayoutQrcodeBack = finder.castView(view, R.id.linearLayout_qrcode_back, "field 'mLinearLayoutQrcodeBack'");
    view = finder.findRequiredView(source, R.id.linearLayout_add, "field 'mLinearLayoutAdd'");
    target.mLinearLayoutAdd = finder.castView(view, R.id.linearLayout_add, "field 'mLinearLayoutAdd'");
  }

  @Override public void unbind(T target) {
    target.mRecyclerView = null;
    target.mLinearLayoutQrcodeBack = null;
    target.mLinearLayoutAdd = null;
  }
}
