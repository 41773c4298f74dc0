/*
 * Connects PasswordManagerActivity's two buttons for ButterKnife. bind looks up each required view
 * by id and casts it into the matching field of the activity. unbind sets both fields back to
 * null.
 */
package com.quavonex.zdbmerchant.activity;

import android.view.View;
import android.widget.Button;

import butterknife.ButterKnife;

import com.quavonex.zdbmerchant.R;

public class PasswordManagerActivity$$ViewBinder<T extends PasswordManagerActivity> implements ButterKnife.ViewBinder<T> {

    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // findRequiredView fails with the quoted field description if the layout has no such id.
        view = finder.findRequiredView(source, R.id.btn_login, "field 'btnLogin'");
        target.btnLogin = finder.castView(view, R.id.btn_login, "field 'btnLogin'");

        view = finder.findRequiredView(source, R.id.btn_pay, "field 'btnPay'");
        target.btnPay = finder.castView(view, R.id.btn_pay, "field 'btnPay'");
    }

    @Override
    public void unbind(T target) {

        target.btnLogin = null;

        target.btnPay = null;
    }

}
