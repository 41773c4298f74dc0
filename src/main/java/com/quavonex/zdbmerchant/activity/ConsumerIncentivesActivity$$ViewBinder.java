/*
 * Looks up the three views of the cash-back screen by id in the given source and casts them into
 * the target activity's fields. It also wires the cash button to the activity's onClick through a
 * debouncing listener. unbind clears those same fields so the target stops holding the views.
 */
package com.quavonex.zdbmerchant.activity;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.quavonex.zdbmerchant.R;

public class ConsumerIncentivesActivity$$ViewBinder<T extends com.quavonex.zdbmerchant.activity.ConsumerIncentivesActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with the given description if the id is absent, so a layout missing
    // any of these views stops binding here.
    view = finder.findRequiredView(source, R.id.total_cash, "field 'totalCash'");
    target.totalCash = finder.castView(view, R.id.total_cash, "field 'totalCash'");
    view = finder.findRequiredView(source, R.id.today_cash, "field 'todayCash'");
    target.todayCash = finder.castView(view, R.id.today_cash, "field 'todayCash'");
    view = finder.findRequiredView(source, R.id.cash_btn, "field 'cashBtn' and method 'onClick'");
    target.cashBtn = finder.castView(view, R.id.cash_btn, "field 'cashBtn'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onClick();
      }
    });
  }

  @Override
  public void unbind(T target) {
    target.totalCash = null;
    target.todayCash = null;
    target.cashBtn = null;
  }
}
