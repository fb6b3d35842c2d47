/*
 * Binds six views from the source into the annotated fields of MainActivity, and clears them
 * again. bind looks up each id with findRequiredView, which fails with the given field description
 * when the id is not found, and then castView converts the view to the field's declared type.
 * unbind sets the same fields to null so the views are no longer held.
 */
package com.renvatra.voice.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.ButterKnife;

import com.renvatra.voice.R;
import com.renvatra.voice.view.MyViewPager;

import me.weyye.library.colortrackview.ColorTrackTabLayout;

public class MainActivity$$ViewBinder<T extends MainActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The quoted description is used only in the failure message raised when this id is absent
    // from the source.
    view = finder.findRequiredView(source, R.id.tab, "field 'mTab'");
    target.mTab = finder.castView(view, R.id.tab, "field 'mTab'");
    view = finder.findRequiredView(source, R.id.viewPager, "field 'mViewPager'");
    target.mViewPager = finder.castView(view, R.id.viewPager, "field 'mViewPager'");
    view = finder.findRequiredView(source, R.id.linearLayout_more, "field 'mLinearLayoutMore'");
    target.mLinearLayoutMore = finder.castView(view, R.id.linearLayout_more, "field 'mLinearLayoutMore'");
    view = finder.findRequiredView(source, R.id.linearlayout_voice, "field 'mLinearlayoutVoice'");
    target.mLinearlayoutVoice = finder.castView(view, R.id.linearlayout_voice, "field 'mLinearlayoutVoice'");
    view = finder.findRequiredView(source, R.id.imageview_voice, "field 'mImageviewVoice'");
    target.mImageviewVoice = finder.castView(view, R.id.imageview_voice, "field 'mImageviewVoice'");
    view = finder.findRequiredView(source, R.id.linearlayout, "field 'mLinearlayout'");
    target.mLinearlayout = finder.castView(view, R.id.linearlayout, "field 'mLinearlayout'");
  }

  @Override public void unbind(T target) {
    // Every field assigned in bind is cleared here, so a field added to bind needs a matching line
    // in unbind.
    target.mTab = null;
    target.mViewPager = null;
    target.mLinearLayoutMore = null;
    target.mLinearlayoutVoice = null;
    target.mImageviewVoice = null;
    target.mLinearlayout = null;
  }
}
