/*
 * Builds a centered vertical layout in code, a spinning ProgressBar above a TextView holding the
 * hint, and uses it as the dialog content.
 */
package com.quavonex.zdbmerchant.util.http;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.quavonex.zdbmerchant.R;

/**
 * 请求进行中的提示框：转圈和一行提示文字
 */
public class LoadingDialog extends Dialog {

    public LoadingDialog(Context context, String hint) {
        super(context, R.style.MyDialog);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        layout.addView(new ProgressBar(context));
        TextView text = new TextView(context);
        text.setText(hint);
        layout.addView(text);
        setContentView(layout);
        // Taps outside the dialog do not dismiss it while it is showing.
        setCanceledOnTouchOutside(false);
    }
}
