/*
 * Wires MyFragment's widget fields to views for ButterKnife, which calls bind from
 * ButterKnife.bind and unbind from ButterKnife.unbind with the fragment as target. bind looks up
 * each of seventeen ids in source through the Finder, casts each view to its field's type and
 * stores it straight into the package-visible field, which is why this class sits in MyFragment's
 * package. unbind clears the same seventeen fields so the fragment holds no views once its view is
 * torn down. Each @Bind field in MyFragment has one lookup pair in bind and one null assignment in
 * unbind, and the three must stay in step.
 */
package com.renvatra.voice.fragment;

import android.view.View;

import butterknife.ButterKnife;

import com.renvatra.voice.R;

public class MyFragment$$ViewBinder<T extends com.renvatra.voice.fragment.MyFragment> implements ButterKnife.ViewBinder<T> {
  /**
   * findRequiredView throws, naming the field from the quoted description, when an id is absent
   * from source, so every id here must exist in the layout. castView then casts to the field's
   * declared type, so a widget of the wrong type in the layout fails here at bind time rather than
   * at first use.
   */
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // Scratch reference reused for every lookup; only the cast result is kept.
    View view;
    view = finder.findRequiredView(source, R.id.imageView_setup, "field 'mImageViewSetup'");
    target.mImageViewSetup = finder.castView(view, R.id.imageView_setup, "field 'mImageViewSetup'");
    view = finder.findRequiredView(source, R.id.imageView_assist, "field 'mImageViewAssist'");
    target.mImageViewAssist = finder.castView(view, R.id.imageView_assist, "field 'mImageViewAssist'");
    view = finder.findRequiredView(source, R.id.seekArc, "field 'mSeekArc'");
    target.mSeekArc = finder.castView(view, R.id.seekArc, "field 'mSeekArc'");
    view = finder.findRequiredView(source, R.id.imageView_off, "field 'mImageViewOff'");
    target.mImageViewOff = finder.castView(view, R.id.imageView_off, "field 'mImageViewOff'");
    view = finder.findRequiredView(source, R.id.imageView_on, "field 'mImageViewOn'");
    target.mImageViewOn = finder.castView(view, R.id.imageView_on, "field 'mImageViewOn'");
    view = finder.findRequiredView(source, R.id.imageview_night, "field 'mImageviewNight'");
    target.mImageviewNight = finder.castView(view, R.id.imageview_night, "field 'mImageviewNight'");
    view = finder.findRequiredView(source, R.id.imageview_color_temp, "field 'mImageviewColorTemp'");
    target.mImageviewColorTemp = finder.castView(view, R.id.imageview_color_temp, "field 'mImageviewColorTemp'");
    view = finder.findRequiredView(source, R.id.imageview_rgb, "field 'mImageviewRgb'");
    target.mImageviewRgb = finder.castView(view, R.id.imageview_rgb, "field 'mImageviewRgb'");
    view = finder.findRequiredView(source, R.id.imageView_rgb_auto, "field 'mImageViewRgbAuto'");
    target.mImageViewRgbAuto = finder.castView(view, R.id.imageView_rgb_auto, "field 'mImageViewRgbAuto'");
    view = finder.findRequiredView(source, R.id.button1, "field 'mButton1'");
    target.mButton1 = finder.castView(view, R.id.button1, "field 'mButton1'");
    view = finder.findRequiredView(source, R.id.button2, "field 'mButton2'");
    target.mButton2 = finder.castView(view, R.id.button2, "field 'mButton2'");
    view = finder.findRequiredView(source, R.id.button3, "field 'mButton3'");
    target.mButton3 = finder.castView(view, R.id.button3, "field 'mButton3'");
    view = finder.findRequiredView(source, R.id.button4, "field 'mButton4'");
    target.mButton4 = finder.castView(view, R.id.button4, "field 'mButton4'");
    view = finder.findRequiredView(source, R.id.button5, "field 'mButton5'");
    target.mButton5 = finder.castView(view, R.id.button5, "field 'mButton5'");
    view = finder.findRequiredView(source, R.id.textview_color_temp, "field 'mTextviewColorTemp'");
    target.mTextviewColorTemp = finder.castView(view, R.id.textview_color_temp, "field 'mTextviewColorTemp'");
    view = finder.findRequiredView(source, R.id.textview_rgb, "field 'mTextviewRgb'");
    target.mTextviewRgb = finder.castView(view, R.id.textview_rgb, "field 'mTextviewRgb'");
    view = finder.findRequiredView(source, R.id.textview_rgb_auto, "field 'mTextviewRgbAuto'");
    target.mTextviewRgbAuto = finder.castView(view, R.id.textview_rgb_auto, "field 'mTextviewRgbAuto'");
  }

  /**
   * Each field is set to null. Between this call and the next bind, the fragment must not touch
   * these fields.
   */
  @Override
  public void unbind(T target) {
    target.mImageViewSetup = null;
    target.mImageViewAssist = null;
    target.mSeekArc = null;
    target.mImageViewOff = null;
    target.mImageViewOn = null;
    target.mImageviewNight = null;
    target.mImageviewColorTemp = null;
    target.mImageviewRgb = null;
    target.mImageViewRgbAuto = null;
    target.mButton1 = null;
    target.mButton2 = null;
    target.mButton3 = null;
    target.mButton4 = null;
    target.mButton5 = null;
    target.mTextviewColorTemp = null;
    target.mTextviewRgb = null;
    target.mTextviewRgbAuto = null;
  }
}
