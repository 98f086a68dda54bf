package dalsania.module.gutil;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

/**
 * Loads a picture from a URL into an ImageView (the image library does the work), with a
 * placeholder while it loads and an error picture when it fails.
 */
public class PicassoUtils {
    /** Shown as it comes, not cropped or rounded. */
    public static final int PICASSO_BITMAP_SHOW_NORMAL_TYPE = 0;

    private static final PicassoUtils instance = new PicassoUtils();

    public static PicassoUtils getinstance() {
        return instance;
    }

    public void LoadImage(Context context, String url, ImageView imageView, int placeholderRes, int errorRes, int showType, float roundRadius) {
        Glide.with(context).load(url)
                .apply(new RequestOptions().placeholder(placeholderRes).error(errorRes))
                .into(imageView);
    }
}
