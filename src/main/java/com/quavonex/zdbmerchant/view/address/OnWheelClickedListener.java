package com.quavonex.zdbmerchant.view.address;

import com.quavonex.zdbmerchant.view.wheelview.WheelView;

/**
 * Wheel item click listener interface
 *
 */
public interface OnWheelClickedListener {
	/**
	 * Callback method to be invoked then wheel item is clicked
	 * @param wheel the wheel view whose state has changed
	 * @param itemIndex the index of clicked item
	 */
	void onItemClicked(WheelView wheel, int itemIndex);
}
