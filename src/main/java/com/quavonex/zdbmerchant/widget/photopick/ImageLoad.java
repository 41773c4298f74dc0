/*
 * A single shared wrapper over Universal Image Loader's global ImageLoader. Every load uses one
 * options object, which caches in memory and shows the default item image on failure, and passes a
 * target size only when both dimensions are positive.
 */
package com.quavonex.zdbmerchant.widget.photopick;

import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;
import com.quavonex.zdbmerchant.R;

/**
 * 按目标尺寸加载图片（Universal Image Loader）
 */
public class ImageLoad {
    private static final ImageLoad instance = new ImageLoad();
    private final DisplayImageOptions options = new DisplayImageOptions.Builder()
            .showImageOnFail(R.mipmap.item_default_image).cacheInMemory(true).build();

    private ImageLoad() {
    }

    public static ImageLoad getInstance() {
        return instance;
    }

    /**
     * If width or height is 0 or less, the size argument is null and the library works out the
     * size from the view. The last two nulls mean no loading listener and no progress listener.
     * The global ImageLoader has to be initialised before this is called.
     */
    public void load(String uri, ImageView view, int width, int height) {
        ImageLoader.getInstance().displayImage(uri, new ImageViewAware(view), options,
                width > 0 && height > 0 ? new ImageSize(width, height) : null, null, null);
    }
}
