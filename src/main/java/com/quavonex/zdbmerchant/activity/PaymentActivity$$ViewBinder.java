/*
 * ButterKnife binder for PaymentActivity. bind fills the amount field and the submit button from
 * the layout and routes submit clicks to the activity's no-argument onClick. unbind clears both
 * fields.
 */
package com.quavonex.zdbmerchant.activity;

import android.view.View;
import android.widget.Button;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.quavonex.zdbmerchant.R;
import com.quavonex.zdbmerchant.widget.ClearEditText;

public class PaymentActivity$$ViewBinder<T extends PaymentActivity> implements ButterKnife.ViewBinder<T> {

    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;

        view = finder.findRequiredView(source, R.id.money_edt, "field 'moneyEdt'");
        target.moneyEdt = finder.castView(view, R.id.money_edt, "field 'moneyEdt'");

        // The description names both the field and the method, so a missing id reports both of
        // them.
        view = finder.findRequiredView(source, R.id.submit_btn, "field 'submitBtn' and method 'onClick'");
        target.submitBtn = finder.castView(view, R.id.submit_btn, "field 'submitBtn'");
        // DebouncingOnClickListener ignores further clicks until the current one has been handled,
        // so rapid taps on submit call onClick once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick();
            }
        });
    }

    @Override
    public void unbind(T target) {

        target.moneyEdt = null;

        target.submitBtn = null;
    }

}
