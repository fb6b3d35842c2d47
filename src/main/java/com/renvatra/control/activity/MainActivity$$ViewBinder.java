/*
 * Attaches the three views that MainActivity marks with @Bind to its fields, and detaches them
 * again. bind looks up each id in source through the finder and casts the view to the field's
 * type. unbind nulls the same three fields, so the activity holds no view references after it
 * runs.
 */
package com.renvatra.control.activity;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.ButterKnife;

import com.renvatra.control.R;
import com.renvatra.control.view.MyViewPager;

import me.weyye.library.colortrackview.ColorTrackTabLayout;

public class MainActivity$$ViewBinder<T extends  MainActivity> implements ButterKnife.ViewBinder<T>{

  @Override
  public void bind(ButterKnife.Finder finder, T target, Object source){
    // The last string names the field in the error the finder raises when the id is missing or the
    // view has the wrong type.
    target.mTab = (ColorTrackTabLayout)finder.castView(
            (View)finder.findRequiredView(source, R.id.tab, "field 'mTab'"), R.id.tab, "field 'mTab'");
    target.mViewPager = (MyViewPager)finder.castView(
            (View)finder.findRequiredView(source, R.id.viewPager, "field 'mViewPager'"), R.id.viewPager, "field 'mViewPager'");
    target.mLinearLayoutMore = (LinearLayout)finder.castView(
            (View)finder.findRequiredView(source, R.id.linearLayout_more, "field 'mLinearLayoutMore'"), R.id.linearLayout_more,
            "field 'mLinearLayoutMore'");
  }

  @Override
  public void unbind(T target){
    target.mTab = null;
    target.mViewPager = null;
    target.mLinearLayoutMore = null;
  }
}
