/*
 * Connects the About screen's views to an AboutActivity's fields. bind finds each view by its
 * layout id and stores it in the matching field, and unbind clears those fields again.
 * ButterKnife.bind in the activity reaches bind, so the layout must already be set when it runs.
 */
package com.renvatra.control.activity.about;

import android.view.View;

import com.renvatra.control.R;

public class AboutActivity$$ViewBinder<T extends com.renvatra.control.activity.about.AboutActivity> implements butterknife.ButterKnife.ViewBinder<T> {
  @Override public void bind(final butterknife.ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with an error naming the quoted field if the id is absent, and
    // castView does the same if the view is not of the field's type, so the layout must keep all
    // seven ids and view types.
    view = finder.findRequiredView(source, R.id.tv_main_page_content, "field 'tvMainPageContent'");
    target.tvMainPageContent = finder.castView(view, R.id.tv_main_page_content, "field 'tvMainPageContent'");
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
  }

  @Override public void unbind(T target) {
    // Nulling each field drops the activity's references to its views until bind runs again.
    target.tvMainPageContent = null;
    target.tvMenuPageContent = null;
    target.imageviewAboutBack = null;
    target.tvTitleFirst = null;
    target.tvContentFirst = null;
    target.tvTitleSecond = null;
    target.mImageviewQrcode = null;
  }
}
