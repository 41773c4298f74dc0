package com.quavonex.zdbmerchant.ui.userMsg.address;

import com.quavonex.zdbmerchant.view.wheelview.WheelView;

/**
 * Wheel clicked listener interface.
 * <p>The onItemClicked() method is called whenever a wheel item is clicked
 */
public interface OnWheelClickedListener {

    /**
     * Callback method to be invoked when current item clicked
     * @param itemIndex the item index
     */
    void onItemClicked(WheelView wheel, int itemIndex);
}
