/*
 * ButterKnife binder for QRCodeActivity. bind fills the code image view and the pay label and
 * sends pay clicks to onClick(View). unbind clears both fields.
 */
package com.quavonex.zdbmerchant.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.quavonex.zdbmerchant.R;

public class QRCodeActivity$$ViewBinder<T extends QRCodeActivity> implements ButterKnife.ViewBinder<T> {

    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;

        view = finder.findRequiredView(source, R.id.iv_code, "field 'ivCode'");
        target.ivCode = finder.castView(view, R.id.iv_code, "field 'ivCode'");

        view = finder.findRequiredView(source, R.id.pay, "field 'pay' and method 'onClick'");
        target.pay = finder.castView(view, R.id.pay, "field 'pay'");
        // Debouncing drops repeat taps that arrive before the current click has been handled.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                // The clicked view is passed through so onClick can switch on its id.
                target.onClick(v);
            }
        });
    }

    @Override
    public void unbind(T target) {

        target.ivCode = null;

        target.pay = null;
    }

}
