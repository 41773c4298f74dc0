/*
 * Exposes an array as WheelAdapter items, using each element's toString as its text.
 */
package com.quavonex.zdbmerchant.view.wheelview;

import com.quavonex.zdbmerchant.view.address.WheelAdapter;

/**
 * 数组数据的滚轮适配器
 */
public class ArrayWheelAdapter<T> implements WheelAdapter {
    private final T[] items;
    private final int length;

    /**
     * @param length 最大文字长度，决定滚轮宽度
     */
    public ArrayWheelAdapter(T[] items, int length) {
        this.items = items;
        this.length = length;
    }

    @Override
    public int getItemsCount() {
        return items.length;
    }

    @Override
    public String getItem(int index) {
        // Out-of-range indexes return null instead of throwing. WheelView skips null rows, which
        // leaves blank slots above the first item and below the last.
        return index >= 0 && index < items.length ? items[index].toString() : null;
    }

    @Override
    public int getMaximumLength() {
        return length;
    }
}
