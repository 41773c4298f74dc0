/*
 * Inflates view_apply_reviewing with this view as the parent, so the layout's views become its
 * children.
 */
package com.quavonex.zdbmerchant.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.quavonex.zdbmerchant.R;

/**
 * 商户申请审核中的提示
 */
public class ApplyReviewingView extends LinearLayout {

	public ApplyReviewingView(Context context) {
		super(context);
		LayoutInflater.from(context).inflate(R.layout.view_apply_reviewing, this);
	}
}
