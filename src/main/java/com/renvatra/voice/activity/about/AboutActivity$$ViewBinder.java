/*
 * Connects the eight view fields of AboutActivity to views found by id in its inflated hierarchy,
 * and clears them again. bind looks each id up through the ButterKnife Finder, casts the view to
 * the field's declared type and stores it on the target. unbind sets the same eight fields back to
 * null, so it must follow bind, and the fields must not be used after it.
 */
package com.renvatra.voice.activity.about;

import android.view.View;

import butterknife.ButterKnife;

import com.renvatra.voice.R;

/**
 * ButterKnife binder for AboutActivity. Every view is required, so binding fails if any of these
 * ids is missing from the inflated layout.
 */
public class AboutActivity$$ViewBinder<T extends AboutActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Each lookup passes a description of its field, so a missing id or a failed cast reports
    // which field it was for. The pairs run in the order the fields are declared in the activity.
    view = finder.findRequiredView(source, R.id.tv_menu_page_content, "field 'tvMenuPageContent'");
    target.tvMenuPageContent = finder.castView(view, R.id.tv_menu_page_content, "field 'tvMenuPageContent'");
    view = finder.findRequiredView(source, R.id.imageview_about_back, "field 'imageviewAboutBack'");
    target.imageviewAboutBack = finder.castView(view, R.id.imageview_about_back, "field 'imageviewAboutBack'");
    view = finder.findRequiredView(source, R.id.tv_title_first, "field 'tvTitleFirst'");
    target.tvTitleFirst = finder.castView(view, R.id.tv_title_first, "field 'tvTitleFirst'");
    view = finder.findRequiredView(source, R.id.tv_content_first, "field 'tvContentFirst'");
    target.tvContentFirst = finder.castView(view, R.id.tv_content_first, "field 'tvContentFirst'");
    view = finder.findRequiredView(source, R.id.tv_title_second, "field 'tvTitleSecond'");
    target.tvTitleSecond = finder.castView(view, R.id.tv_title_second, "field 'tvTitleSecond'");
    view = finder.findRequiredView(source, R.id.imageview_qrcode, "field 'mImageviewQrcode'");
    target.mImageviewQrcode = finder.castView(view, R.id.imageview_qrcode, "field 'mImageviewQrcode'");
    view = finder.findRequiredView(source, R.id.img_main_page, "field 'mainPageImg'");
    target.mainPageImg = finder.castView(view, R.id.img_main_page, "field 'mainPageImg'");
    view = finder.findRequiredView(source, R.id.img_menu_page, "field 'menuPageImg'");
    target.menuPageImg = finder.castView(view, R.id.img_menu_page, "field 'menuPageImg'");
  }

  /**
   * Drops the target's references to all eight bound views, the same fields bind set, in the same
   * order.
   */
  @Override public void unbind(T target) {
    target.tvMenuPageContent = null;
    target.imageviewAboutBack = null;
    target.tvTitleFirst = null;
    target.tvContentFirst = null;
    target.tvTitleSecond = null;
    target.mImageviewQrcode = null;
    target.mainPageImg = null;
    target.menuPageImg = null;
  }
}
