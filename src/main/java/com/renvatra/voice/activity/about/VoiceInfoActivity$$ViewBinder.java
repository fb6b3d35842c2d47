/*
 * Copies the back icon and the list view from VoiceInfoActivity's layout into its fields, and
 * nulls both again on unbind. Each view is found by resource id and cast to the field's type.
 */
package com.renvatra.voice.activity.about;

import android.view.View;

import butterknife.ButterKnife;

import com.renvatra.voice.R;

public class VoiceInfoActivity$$ViewBinder<T extends VoiceInfoActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // findRequiredView fails if either id is absent from the inflated layout.
    View view;
    view = finder.findRequiredView(source, R.id.imageview_about_back, "field 'mImageviewAboutBack'");
    target.mImageviewAboutBack = finder.castView(view, R.id.imageview_about_back, "field 'mImageviewAboutBack'");
    view = finder.findRequiredView(source, R.id.listView, "field 'mListView'");
    target.mListView = finder.castView(view, R.id.listView, "field 'mListView'");
  }

  @Override
  public void unbind(T target) {
    target.mImageviewAboutBack = null;
    target.mListView = null;
  }
}
