/*
 * Callback that receives a wheel with its previous and new values.
 */
package com.quavonex.zdbmerchant.view.address;

import com.quavonex.zdbmerchant.view.wheelview.WheelView;

public interface OnWheelChangedListener {
	void onChanged(WheelView wheel, int oldValue, int newValue);
}
