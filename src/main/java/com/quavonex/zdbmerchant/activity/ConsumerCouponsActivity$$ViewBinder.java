/*
 * Wires the coupon list activity's views to its fields and routes its four tab clicks to one
 * handler. bind looks up each view by id in the source, casts it to the declared field type and
 * stores it on the target. The description strings are used only in the error raised when a
 * required view is missing or has the wrong type. Each tab text view also gets a debouncing
 * listener that forwards to the target's onClick, which tells the tabs apart by view id. unbind
 * nulls every field that bind set, so bind must run first.
 */
package com.quavonex.zdbmerchant.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.quavonex.zdbmerchant.R;
import com.quavonex.zdbmerchant.widget.listView.XListView;

public class ConsumerCouponsActivity$$ViewBinder<T extends ConsumerCouponsActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Reusing the local variable keeps the cast field and the listener below on the same view
    // instance.
    view = (View) finder.findRequiredView(source, R.id.text1, "field 'text1' and method 'onClick'");
    target.text1 = (TextView) finder.castView(view, R.id.text1, "field 'text1'");
    // DebouncingOnClickListener drops a click that arrives before the main thread has handled the
    // previous one, so a fast double tap does not start two tab reloads.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = (View) finder.findRequiredView(source, R.id.text2, "field 'text2' and method 'onClick'");
    target.text2 = (TextView) finder.castView(view, R.id.text2, "field 'text2'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = (View) finder.findRequiredView(source, R.id.text3, "field 'text3' and method 'onClick'");
    target.text3 = (TextView) finder.castView(view, R.id.text3, "field 'text3'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = (View) finder.findRequiredView(source, R.id.text4, "field 'text4' and method 'onClick'");
    target.text4 = (TextView) finder.castView(view, R.id.text4, "field 'text4'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The status layouts and the list get no listeners, so only the lookup and the cast happen for
    // them.
    target.loadNullLayout = (LinearLayout) finder.castView((View) finder.findRequiredView(source, R.id.view_load_null, "field 'loadNullLayout'"), R.id.view_load_null, "field 'loadNullLayout'");
    target.loadFailLayout = (LinearLayout) finder.castView((View) finder.findRequiredView(source, R.id.view_load_fail, "field 'loadFailLayout'"), R.id.view_load_fail, "field 'loadFailLayout'");
    target.loadIv = (ImageView) finder.castView((View) finder.findRequiredView(source, R.id.load_iv, "field 'loadIv'"), R.id.load_iv, "field 'loadIv'");
    target.loadLayout = (LinearLayout) finder.castView((View) finder.findRequiredView(source, R.id.view_loading, "field 'loadLayout'"), R.id.view_loading, "field 'loadLayout'");
    target.xlistview = (XListView) finder.castView((View) finder.findRequiredView(source, R.id.xListView, "field 'xlistview'"), R.id.xListView, "field 'xlistview'");
  }

  /**
   * Clears all nine fields set in bind. The click listeners stay attached to the views.
   */
  @Override public void unbind(T target) {
    target.text1 = null;
    target.text2 = null;
    target.text3 = null;
    target.text4 = null;
    target.loadNullLayout = null;
    target.loadFailLayout = null;
    target.loadIv = null;
    target.loadLayout = null;
    target.xlistview = null;
  }
}
