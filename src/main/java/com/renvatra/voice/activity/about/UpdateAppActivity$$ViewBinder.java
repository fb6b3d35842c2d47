/*
 * Copies the nine views of the update screen's layout into the matching fields of
 * UpdateAppActivity, and clears them again. Each view is found by its resource id in the source
 * and cast to the field's declared type.
 */
package com.renvatra.voice.activity.about;

import android.view.View;

import butterknife.ButterKnife;

import com.renvatra.voice.R;

/**
 * T is bounded by UpdateAppActivity so bind can assign the activity's package-private fields
 * directly.
 */
public class UpdateAppActivity$$ViewBinder<T extends UpdateAppActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.textView_alert, "field 'mTextViewAlert'");
    target.mTextViewAlert = finder.castView(view, R.id.textView_alert, "field 'mTextViewAlert'");
    view = finder.findRequiredView(source, R.id.progressBar, "field 'mProgressBar'");
    target.mProgressBar = finder.castView(view, R.id.progressBar, "field 'mProgressBar'");
    view = finder.findRequiredView(source, R.id.textView1, "field 'mTextView1'");
    target.mTextView1 = finder.castView(view, R.id.textView1, "field 'mTextView1'");
    view = finder.findRequiredView(source, R.id.textView2, "field 'mTextView2'");
    target.mTextView2 = finder.castView(view, R.id.textView2, "field 'mTextView2'");
    view = finder.findRequiredView(source, R.id.linearLayout_progress, "field 'mLinearLayoutProgress'");
    target.mLinearLayoutProgress = finder.castView(view, R.id.linearLayout_progress, "field 'mLinearLayoutProgress'");
    view = finder.findRequiredView(source, R.id.imageview_alert, "field 'mImageviewAlert'");
    target.mImageviewAlert = finder.castView(view, R.id.imageview_alert, "field 'mImageviewAlert'");
    view = finder.findRequiredView(source, R.id.button_download, "field 'mButtonDownload'");
    target.mButtonDownload = finder.castView(view, R.id.button_download, "field 'mButtonDownload'");
    view = finder.findRequiredView(source, R.id.button_exit, "field 'mButtonExit'");
    target.mButtonExit = finder.castView(view, R.id.button_exit, "field 'mButtonExit'");
    view = finder.findRequiredView(source, R.id.linearlayout_buttom, "field 'mLinearlayoutButtom'");
    target.mLinearlayoutButtom = finder.castView(view, R.id.linearlayout_buttom, "field 'mLinearlayoutButtom'");
  }

  @Override
  public void unbind(T target) {
    // Nulls exactly the fields bind set, so the target stops referring to its views.
    target.mTextViewAlert = null;
    target.mProgressBar = null;
    target.mTextView1 = null;
    target.mTextView2 = null;
    target.mLinearLayoutProgress = null;
    target.mImageviewAlert = null;
    target.mButtonDownload = null;
    target.mButtonExit = null;
    target.mLinearlayoutButtom = null;
  }
}
