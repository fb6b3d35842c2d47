/*
 * Stores the recycler view and the back and add layouts of a GroupActivity in its fields, then
 * nulls them on unbind; bind fails with the quoted field name when an id is missing or a view has
 * another type.
 */
package com.renvatra.control.activity.about;

import android.view.View;

import com.renvatra.control.R;

public class GroupActivity$$ViewBinder<T extends com.renvatra.control.activity.about.GroupActivity> implements butterknife.ButterKnife.ViewBinder<T> {
  @Override public void bind(final butterknife.ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.recyclerView, "field 'mRecyclerView'");
    // castView needs the layout's recyclerView element to be a SwipeMenuRecyclerView, the field's
    // type.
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
