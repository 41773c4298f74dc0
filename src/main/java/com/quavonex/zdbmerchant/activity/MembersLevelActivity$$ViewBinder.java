/*
 * Connects MembersLevelActivity's annotated view fields and its click handler to a laid-out view
 * tree. bind looks up each id in source through the finder, casts the view to the field's declared
 * type and stores it on the target. Seven of those views also get a listener, and every listener
 * forwards to the single target.onClick, which switches on the view id. unbind nulls the same
 * fourteen fields that bind assigned.
 */
package com.quavonex.zdbmerchant.activity;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.quavonex.zdbmerchant.R;
import com.quavonex.zdbmerchant.widget.CustomListView;

public class MembersLevelActivity$$ViewBinder<T extends MembersLevelActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Must run after the layout is set, because findRequiredView fails when an id is absent from
   * source. The quoted description only names the field in that failure message. The single view
   * local is reused for each lookup, so each listener below attaches to the view found just before
   * it.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.iv_productImg, "field 'ivProductImg'");
    target.ivProductImg = finder.castView(view, R.id.iv_productImg, "field 'ivProductImg'");
    view = finder.findRequiredView(source, R.id.grades, "field 'grades'");
    target.grades = finder.castView(view, R.id.grades, "field 'grades'");
    view = finder.findRequiredView(source, R.id.back, "field 'back' and method 'onClick'");
    target.back = finder.castView(view, R.id.back, "field 'back'");
    // DebouncingOnClickListener ignores clicks that arrive before it re-enables itself on the main
    // thread, so a quick double tap on back reaches onClick only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.iv_regular, "field 'ivRegular' and method 'onClick'");
    target.ivRegular = finder.castView(view, R.id.iv_regular, "field 'ivRegular'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.iv_silver, "field 'ivSilver' and method 'onClick'");
    target.ivSilver = finder.castView(view, R.id.iv_silver, "field 'ivSilver'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.iv_gold, "field 'ivGold' and method 'onClick'");
    target.ivGold = finder.castView(view, R.id.iv_gold, "field 'ivGold'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.iv_diamond, "field 'ivDiamond' and method 'onClick'");
    target.ivDiamond = finder.castView(view, R.id.iv_diamond, "field 'ivDiamond'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_regular, "field 'tvRegular'");
    target.tvRegular = finder.castView(view, R.id.tv_regular, "field 'tvRegular'");
    view = finder.findRequiredView(source, R.id.tv_silver, "field 'tvSilver'");
    target.tvSilver = finder.castView(view, R.id.tv_silver, "field 'tvSilver'");
    view = finder.findRequiredView(source, R.id.tv_gold, "field 'tvGold'");
    target.tvGold = finder.castView(view, R.id.tv_gold, "field 'tvGold'");
    view = finder.findRequiredView(source, R.id.tv_diamond, "field 'tvDiamond'");
    target.tvDiamond = finder.castView(view, R.id.tv_diamond, "field 'tvDiamond'");
    // The cast produces CustomListView, the field's declared type, so a different view type under
    // this id fails at bind time rather than later.
    view = finder.findRequiredView(source, R.id.listView, "field 'listView'");
    target.listView = finder.castView(view, R.id.listView, "field 'listView'");
    view = finder.findRequiredView(source, R.id.look_all, "field 'lookAll' and method 'onClick'");
    target.lookAll = finder.castView(view, R.id.look_all, "field 'lookAll'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.submit_btn, "field 'submitBtn' and method 'onClick'");
    target.submitBtn = finder.castView(view, R.id.submit_btn, "field 'submitBtn'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  /**
   * Clears exactly the fields set in bind, so the target stops referencing the views. Listeners
   * already set on the views are left in place.
   */
  @Override public void unbind(T target) {
    target.ivProductImg = null;
    target.grades = null;
    target.back = null;
    target.ivRegular = null;
    target.ivSilver = null;
    target.ivGold = null;
    target.ivDiamond = null;
    target.tvRegular = null;
    target.tvSilver = null;
    target.tvGold = null;
    target.tvDiamond = null;
    target.listView = null;
    target.lookAll = null;
    target.submitBtn = null;
  }
}
