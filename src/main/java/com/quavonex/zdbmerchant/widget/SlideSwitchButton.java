/*
 * An image acting as a two-state switch. The view listens to its own clicks: each click flips
 * state between 0 (off) and 1 (on), swaps the drawable to match, and then reports the new state to
 * the one registered listener, if there is one.
 */
package com.quavonex.zdbmerchant.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.quavonex.zdbmerchant.R;

/**
 * 滑动开关：点击在关(0)与开(1)之间切换并通知监听者
 */
public class SlideSwitchButton extends ImageView implements View.OnClickListener {
    public interface OnSwitchChangedListener {
        void onSwitchChanged(SlideSwitchButton sb, int state);
    }

    /**
     * Starts at 0, which matches the default drawable set in the constructor. In this class only
     * onClick changes it.
     */
    private int state;
    private OnSwitchChangedListener listener;

    public SlideSwitchButton(Context context) {
        this(context, null);
    }

    public SlideSwitchButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The view is its own click listener, so a setOnClickListener call from outside would
        // replace this and stop the toggling.
        setOnClickListener(this);
        setImageResource(R.drawable.toggle_blue_default);
    }

    public void setOnSwitchChangedListener(OnSwitchChangedListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        // 1 - state maps 0 to 1 and 1 to 0. This relies on state never holding any other value.
        state = 1 - state;
        setImageResource(state == 1 ? R.drawable.toggle_blue_checked : R.drawable.toggle_blue_default);
        // The image is swapped before the listener runs, so the listener already sees the new
        // look.
        if (listener != null) {
            listener.onSwitchChanged(this, state);
        }
    }
}
