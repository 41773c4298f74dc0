/*
 * An ImageView that is its own click listener. Each click flips toggleOn, swaps between the
 * checked and default toggle images and tells OnToggleChanged. It starts in the off state.
 */
package com.quavonex.zdbmerchant.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.quavonex.zdbmerchant.R;

/**
 * 开关按钮：点击切换开/关并通知监听者
 */
public class AutoButton extends ImageView implements View.OnClickListener {
    public interface OnToggleChanged {
        void onToggleChanged(boolean on);
    }

    private boolean toggleOn;
    private OnToggleChanged listener;

    public AutoButton(Context context) {
        this(context, null);
    }

    public AutoButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(this);
        showState();
    }

    public void setOnToggleChanged(OnToggleChanged listener) {
        this.listener = listener;
    }

    /**
     * Sets the state from code without notifying the listener, unlike a click.
     */
    public void setToggleState(boolean on) {
        toggleOn = on;
        showState();
    }

    @Override
    public void onClick(View v) {
        toggleOn = !toggleOn;
        showState();
        // A listener is optional. With none set, a click still flips the state and the image.
        if (listener != null) {
            listener.onToggleChanged(toggleOn);
        }
    }

    private void showState() {
        setImageResource(toggleOn ? R.drawable.toggle_blue_checked : R.drawable.toggle_blue_default);
    }
}
