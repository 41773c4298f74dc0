/*
 * Copies ten views from the activity's layout into the target activity's fields, one resource id
 * per field. It also sends clicks on the search and submit views to the target's single onClick
 * handler, through debouncing listeners. unbind sets those same ten fields back to null, so the
 * target no longer holds the views once it is torn down.
 */
package com.quavonex.zdbmerchant.activity;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.quavonex.zdbmerchant.R;

public class SendCouponsWelfareActivity$$ViewBinder<T extends com.quavonex.zdbmerchant.activity.SendCouponsWelfareActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Runs from ButterKnife.bind(this) in onCreate, after setContentView, so every id is looked up
   * in the inflated layout. findRequiredView fails with an exception that quotes the description
   * string when an id is absent, and castView does the same when the view has the wrong type.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.view_load_null, "field 'loadNullLayout'");
    target.loadNullLayout = finder.castView(view, R.id.view_load_null, "field 'loadNullLayout'");
    view = finder.findRequiredView(source, R.id.view_load_fail, "field 'loadFailLayout'");
    target.loadFailLayout = finder.castView(view, R.id.view_load_fail, "field 'loadFailLayout'");
    view = finder.findRequiredView(source, R.id.load_iv, "field 'loadIv'");
    target.loadIv = finder.castView(view, R.id.load_iv, "field 'loadIv'");
    view = finder.findRequiredView(source, R.id.view_loading, "field 'loadLayout'");
    target.loadLayout = finder.castView(view, R.id.view_loading, "field 'loadLayout'");
    view = finder.findRequiredView(source, R.id.xListView, "field 'xlistview'");
    target.xlistview = finder.castView(view, R.id.xListView, "field 'xlistview'");
    view = finder.findRequiredView(source, R.id.search_edt, "field 'searchEdt'");
    target.searchEdt = finder.castView(view, R.id.search_edt, "field 'searchEdt'");
    // The description names both the field and the method, so a missing search view reports both
    // bindings at once.
    view = finder.findRequiredView(source, R.id.search_txt, "field 'searchTxt' and method 'onClick'");
    target.searchTxt = finder.castView(view, R.id.search_txt, "field 'searchTxt'");
    // DebouncingOnClickListener drops a second click that arrives before the first has been
    // handled, so a double tap does not start two searches.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.submit_txt, "field 'submitTxt' and method 'onClick'");
    target.submitTxt = finder.castView(view, R.id.submit_txt, "field 'submitTxt'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.id_gallery, "field 'idGallery'");
    target.idGallery = finder.castView(view, R.id.id_gallery, "field 'idGallery'");
    view = finder.findRequiredView(source, R.id.img_scrollView, "field 'imgScrollView'");
    target.imgScrollView = finder.castView(view, R.id.img_scrollView, "field 'imgScrollView'");
  }

  /**
   * Only the fields are cleared; the click listeners set in bind stay attached to the views.
   */
  @Override public void unbind(T target) {
    target.loadNullLayout = null;
    target.loadFailLayout = null;
    target.loadIv = null;
    target.loadLayout = null;
    target.xlistview = null;
    target.searchEdt = null;
    target.searchTxt = null;
    target.submitTxt = null;
    target.idGallery = null;
    target.imgScrollView = null;
  }
}
