/*
 * Binds the QR image, the id text, the back image and the icon of a QrCodeActivity to its fields,
 * and clears them on unbind so the activity stops holding its views.
 */
package com.renvatra.control.activity.about;

import android.view.View;

import com.renvatra.control.R;

public class QrCodeActivity$$ViewBinder<T extends com.renvatra.control.activity.about.QrCodeActivity> implements butterknife.ButterKnife.ViewBinder<T> {
  @Override public void bind(final butterknife.ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Each findRequiredView and castView pair fails with the quoted field name if the id is
    // missing from the layout or its view is not of the field's type, so a layout change must keep
    // all four ids and their view types.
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
