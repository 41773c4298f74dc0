// Stand-in for afinal's FinalBitmap (net.tsz.afinal), which no registry serves: the members this app
// calls, handing the work on to Universal Image Loader.
package net.tsz.afinal;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

public class FinalBitmap {
    private int loadingImage;
    private int loadFailImage;

    private FinalBitmap(Context context) {
        if (!ImageLoader.getInstance().isInited()) {
            ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(context.getApplicationContext()));
        }
    }

    public static FinalBitmap create(Context context) {
        return new FinalBitmap(context);
    }

    public FinalBitmap configLoadingImage(int resId) {
        loadingImage = resId;
        return this;
    }

    public FinalBitmap configLoadfailImage(int resId) {
        loadFailImage = resId;
        return this;
    }

    /** Shows the image at uri in the view (an ImageView or ImageButton). */
    public void display(View view, String uri) {
        DisplayImageOptions options = new DisplayImageOptions.Builder().showImageOnLoading(loadingImage)
                .showImageOnFail(loadFailImage).showImageForEmptyUri(loadFailImage).cacheInMemory(true).build();
        ImageLoader.getInstance().displayImage(uri, (ImageView) view, options);
    }
}
