/*
 * Looks up each required view of the MembersUpdateActivity layout by resource id, casts it to the
 * field's widget type and stores it on the activity, then clears those fields again on unbind. The
 * finder's required lookup takes a description naming the field, which it uses when the id is
 * missing or the cast fails. The submit button is the only view that also gets a click listener,
 * and that listener forwards to the activity's onClick.
 */
package com.quavonex.zdbmerchant.activity;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.quavonex.zdbmerchant.R;

public class MembersUpdateActivity$$ViewBinder<T extends com.quavonex.zdbmerchant.activity.MembersUpdateActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.iv_productImg, "field 'ivProductImg'");
    target.ivProductImg = (ImageView) finder.castView(view, R.id.iv_productImg, "field 'ivProductImg'");
    view = finder.findRequiredView(source, R.id.grades, "field 'ivGrades'");
    target.ivGrades = (ImageView) finder.castView(view, R.id.grades, "field 'ivGrades'");
    view = finder.findRequiredView(source, R.id.member_name, "field 'memberName'");
    target.memberName = (TextView) finder.castView(view, R.id.member_name, "field 'memberName'");
    view = finder.findRequiredView(source, R.id.member_grades, "field 'grades'");
    target.grades = (TextView) finder.castView(view, R.id.member_grades, "field 'grades'");
    view = finder.findRequiredView(source, R.id.listView, "field 'listView'");
    target.listView = (ListView) finder.castView(view, R.id.listView, "field 'listView'");
    view = finder.findRequiredView(source, R.id.submit_btn, "field 'submitBtn' and method 'onClick'");
    target.submitBtn = (Button) finder.castView(view, R.id.submit_btn, "field 'submitBtn'");
    // DebouncingOnClickListener hands the click on through doClick. The view argument is dropped
    // because the target's onClick takes no parameters.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.onClick();
      }
    });
    view = finder.findRequiredView(source, R.id.xuan_cb, "field 'xuanCb'");
    target.xuanCb = (CheckBox) finder.castView(view, R.id.xuan_cb, "field 'xuanCb'");
  }

  /**
   * Nulls every view field that bind set, so the activity stops holding those views. The click
   * listener stays attached to the button view itself.
   */
  @Override public void unbind(T target) {
    target.ivProductImg = null;
    target.ivGrades = null;
    target.memberName = null;
    target.grades = null;
    target.listView = null;
    target.submitBtn = null;
    target.xuanCb = null;
  }
}
