package com.quavonex.zdbmerchant.ui.userMsg.address;

import com.quavonex.zdbmerchant.view.wheelview.WheelView;

/**
 * Wheel changed listener interface.
 * <p>The onChanged() method is called whenever current wheel positions is changed:
 * <li> New Wheel position is set
 * <li> Wheel view is scrolled
 */
public interface OnWheelChangedListener {
	/**
	 * Receives the wheel with its previous and new current positions.
	 */
	void onChanged(WheelView wheel, int oldValue, int newValue);
}
