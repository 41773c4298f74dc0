/*
 * ButterKnife binder for QRCodePaymentActivity. bind fills the amount field and the submit button
 * and routes submit clicks to the activity's no-argument onClick. unbind sets both fields back to
 * null.
 */
package com.quavonex.zdbmerchant.activity;

import android.view.View;
import android.widget.Button;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.quavonex.zdbmerchant.R;
import com.quavonex.zdbmerchant.widget.ClearEditText;

public class QRCodePaymentActivity$$ViewBinder<T extends QRCodePaymentActivity> implements ButterKnife.ViewBinder<T> {

    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;

        view = finder.findRequiredView(source, R.id.money_edt, "field 'moneyEdt'");
        target.moneyEdt = finder.castView(view, R.id.money_edt, "field 'moneyEdt'");

        view = finder.findRequiredView(source, R.id.submit_btn, "field 'submitBtn' and method 'onClick'");
        target.submitBtn = finder.castView(view, R.id.submit_btn, "field 'submitBtn'");
        // DebouncingOnClickListener ignores repeat taps until the current click has been handled,
        // so one burst of taps shows one dialog.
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
