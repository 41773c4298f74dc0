/*
 * Builds its whole UI in code: a title row with a cancel icon, six boxes that each show a dot per
 * entered digit, a forgot-password text and a 3-column keypad. Every key click goes to onClick,
 * which edits the password buffer, redraws the boxes and calls OnPasswordInputFinish when the
 * sixth digit arrives. The cancel icon and the forgot text get no listeners here, so callers
 * attach their own through the getters.
 */
package com.quavonex.zdbmerchant.view.pay;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quavonex.zdbmerchant.R;
import com.quavonex.zdbmerchant.util.DensityUtil;

/**
 * 六位支付密码输入：六个格子、数字键盘、取消与忘记密码；输满六位时通知
 */
public class PasswordView extends LinearLayout implements View.OnClickListener {
    private static final int LENGTH = 6;
    private final TextView[] boxes = new TextView[LENGTH];
    /**
     * Holds only the digits typed so far, never more than LENGTH of them.
     */
    private final StringBuilder password = new StringBuilder();
    private final ImageView cancelImageView;
    private final TextView forgetTextView;
    private OnPasswordInputFinish onFinishInput;

    public PasswordView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        setBackgroundColor(Color.WHITE);
        int pad = DensityUtil.dip2px(context, 12);
        setPadding(pad, pad, pad, pad);

        LinearLayout top = new LinearLayout(context);
        cancelImageView = new ImageView(context);
        cancelImageView.setImageResource(R.drawable.clear_edit);
        top.addView(cancelImageView);
        TextView title = new TextView(context);
        title.setText("请输入支付密码");
        title.setGravity(Gravity.CENTER);
        top.addView(title, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        addView(top);

        LinearLayout row = new LinearLayout(context);
        for (int i = 0; i < LENGTH; i++) {
            boxes[i] = new TextView(context);
            boxes[i].setGravity(Gravity.CENTER);
            boxes[i].setBackgroundColor(getResources().getColor(R.color.background));
            LayoutParams lp = new LayoutParams(0, DensityUtil.dip2px(context, 40), 1);
            lp.setMargins(2, 2, 2, 2);
            row.addView(boxes[i], lp);
        }
        addView(row);

        forgetTextView = new TextView(context);
        forgetTextView.setText("忘记密码?");
        forgetTextView.setGravity(Gravity.RIGHT);
        addView(forgetTextView);

        GridLayout keyboard = new GridLayout(context);
        keyboard.setColumnCount(3);
        // The blank key only fills the grid cell under 7 so that 0 sits in the middle column. It
        // is disabled and never reaches onClick.
        String[] keys = {"1", "2", "3", "4", "5", "6", "7", "8", "9", "", "0", "删除"};
        for (String key : keys) {
            Button button = new Button(context);
            button.setText(key);
            // onClick reads the tag, not the text, so the tags must match the keys handled there.
            button.setTag(key);
            button.setEnabled(!key.isEmpty());
            button.setOnClickListener(this);
            keyboard.addView(button);
        }
        addView(keyboard);
    }

    @Override
    public void onClick(View v) {
        String key = (String) v.getTag();
        // Deleting from an empty buffer changes nothing but still redraws the boxes.
        if ("删除".equals(key)) {
            if (password.length() > 0) {
                password.deleteCharAt(password.length() - 1);
            }
        } else if (password.length() < LENGTH) {
            password.append(key);
        } else {
            // A digit pressed when six are already entered is dropped, with no redraw and no
            // second callback.
            return;
        }
        for (int i = 0; i < LENGTH; i++) {
            boxes[i].setText(i < password.length() ? "●" : "");
        }
        // Fires on each change that leaves six digits. After 5 digits, pressing 3 calls
        // inputFinish, and deleting one and typing again calls it once more.
        if (password.length() == LENGTH && onFinishInput != null) {
            onFinishInput.inputFinish();
        }
    }

    public void setOnFinishInput(OnPasswordInputFinish onFinishInput) {
        this.onFinishInput = onFinishInput;
    }

    public String getStrPassword() {
        return password.toString();
    }

    public ImageView getCancelImageView() {
        return cancelImageView;
    }

    public TextView getForgetTextView() {
        return forgetTextView;
    }
}
