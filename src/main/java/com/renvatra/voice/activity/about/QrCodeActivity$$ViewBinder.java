/*
 * Binds QrCodeActivity's code image, id text, back image and icon image to views found by id. Each
 * view is required and cast to its field's type, so a missing id or a mismatched type stops the
 * bind with a message naming the field. unbind sets the four fields back to null, and the activity
 * must not touch them after that.
 */
package com.renvatra.voice.activity.about;

import android.view.View;

import butterknife.ButterKnife;

import com.renvatra.voice.R;

public class QrCodeActivity$$ViewBinder<T extends QrCodeActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.imageview, "field 'mImageView'");
    target.mImageView = finder.castView(view, R.id.imageview, "field 'mImageView'");
    view = finder.findRequiredView(source, R.id.textview_id, "field 'mTextViewId'");
    target.mTextViewId = finder.castView(view, R.id.textview_id, "field 'mTextViewId'");
    view = finder.findRequiredView(source, R.id.imageview_qrcode_back, "field 'imageViewQrcodeBack'");
    target.imageViewQrcodeBack = finder.castView(view, R.id.imageview_qrcode_back, "field 'imageViewQrcodeBack'");
    view = finder.findRequiredView(source, R.id.imageview_icon, "field 'mImageviewIcon'");
    target.mImageviewIcon = finder.castView(view, R.id.imageview_icon, "field 'mImageviewIcon'");
  }

  @Override public void unbind(T target) {
    target.mImageView = null;
    target.mTextViewId = null;
    target.imageViewQrcodeBack = null;
    target.mImageviewIcon = null;
  }
}
