/*
 * A ViewFlipper that shows one center-cropped ImageView per IndexPic and switches every INTERVAL
 * milliseconds. Each image is loaded from ActionURL.URL_IMAGE followed by the picture path.
 */
package com.quavonex.zdbmerchant.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.ViewFlipper;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.quavonex.zdbmerchant.app.ActionURL;
import com.quavonex.zdbmerchant.model.IndexPic;

import java.util.List;

/**
 * 首页轮播图：每 3 秒切换一张
 */
public class FlashView extends ViewFlipper {
    private static final int INTERVAL = 3000;

    public FlashView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFlipInterval(INTERVAL);
    }

    public void setData(List<IndexPic> pics) {
        // Stopping and clearing first lets setData be called again without keeping the old images.
        stopFlipping();
        removeAllViews();
        for (IndexPic pic : pics) {
            ImageView image = new ImageView(getContext());
            image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            ImageLoader.getInstance().displayImage(ActionURL.URL_IMAGE + pic.getImg(), image);
            addView(image);
        }
        // A single picture, or none, stays still.
        if (pics.size() > 1) {
            startFlipping();
        }
    }

    /**
     * 停止轮播
     */
    public void cancelSwitch() {
        stopFlipping();
    }
}
