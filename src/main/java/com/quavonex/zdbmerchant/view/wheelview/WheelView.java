/*
 * Draws up to five adapter items centered on currentItem and changes the current item as the user
 * drags vertically. Dragging builds up a pixel offset, each full row height moves the selection
 * one step, and changeTo notifies the changing listeners. setAdapter resets the selection to 0
 * without notifying anyone. Row height is twice TEXT_SIZE, so TEXT_SIZE sets both the text size
 * and the spacing.
 */
package com.quavonex.zdbmerchant.view.wheelview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.quavonex.zdbmerchant.view.address.OnWheelChangedListener;
import com.quavonex.zdbmerchant.view.address.WheelAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 滚轮选择器：中间一行为当前项，上下拖动换项
 */
public class WheelView extends View {
    private static final int VISIBLE_ITEMS = 5;
    /** 文字大小（像素） */
    public int TEXT_SIZE = 30;
    private WheelAdapter adapter;
    private int currentItem;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float lastY;
    /**
     * Pixels the rows are shifted by the finger beyond the last whole step. A positive value moves
     * the rows down.
     */
    private float dragOffset;
    private final List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextAlign(Paint.Align.CENTER);
    }

    public void setAdapter(WheelAdapter adapter) {
        this.adapter = adapter;
        currentItem = 0;
        invalidate();
    }

    public WheelAdapter getAdapter() {
        return adapter;
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        changingListeners.add(listener);
    }

    private void changeTo(int index) {
        int old = currentItem;
        currentItem = index;
        invalidate();
        // Listeners fire only on a real change, so setting the same index is silent.
        if (old != index) {
            for (OnWheelChangedListener listener : changingListeners) {
                listener.onChanged(this, old, index);
            }
        }
    }

    /**
     * 超出范围的下标不改变当前项
     */
    public void setCurrentItem(int index) {
        if (adapter == null || index < 0 || index >= adapter.getItemsCount()) {
            return;
        }
        changeTo(index);
    }

    public int getCurrentItem() {
        return currentItem;
    }

    private int itemHeight() {
        return TEXT_SIZE * 2;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Asks for five rows of height, 5 * 60 = 300 px at the default TEXT_SIZE of 30, within
        // what the parent allows.
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(itemHeight() * VISIBLE_ITEMS, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (adapter == null) {
            return;
        }
        paint.setTextSize(TEXT_SIZE);
        int center = getHeight() / 2;
        // i runs from -2 to 2. Rows for which the adapter returns null are left blank.
        for (int i = -VISIBLE_ITEMS / 2; i <= VISIBLE_ITEMS / 2; i++) {
            String text = adapter.getItem(currentItem + i);
            if (text == null) {
                continue;
            }
            paint.setColor(i == 0 ? Color.BLACK : Color.GRAY);
            // Adding a third of the text size to the baseline moves the text down so it sits
            // roughly centered in its row.
            canvas.drawText(text, getWidth() / 2f, center + i * itemHeight() + dragOffset + TEXT_SIZE / 3f, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastY = event.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                dragOffset += event.getY() - lastY;
                lastY = event.getY();
                // Truncation toward zero counts only whole rows, in either direction. With rows of
                // 60 px, an offset of 130 gives 2 steps, so from item 5 the target is 3 and the
                // offset drops by 120 to 10.
                int steps = (int) (dragOffset / itemHeight());
                if (steps != 0 && adapter != null) {
                    // The target is clamped to the item range. At an end the target equals
                    // currentItem, so the offset is not reduced and the rows keep following the
                    // finger until release.
                    int target = Math.max(0, Math.min(adapter.getItemsCount() - 1, currentItem - steps));
                    dragOffset -= (currentItem - target) * itemHeight();
                    changeTo(target);
                }
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Releasing drops the leftover offset so the rows snap back onto the current item.
                dragOffset = 0;
                invalidate();
                return true;
        }
        return super.onTouchEvent(event);
    }
}
