/*
 * Stand-in for ImageLoader of banner 1.4 (com.youth), which no registry that this build reaches
 * serves: makes each page's ImageView and lets the app load the image into it.
 */
package com.youth.banner.loader;

import android.content.Context;
import android.widget.ImageView;

public abstract class ImageLoader {
    public ImageView createImageView(Context context) {
        return new ImageView(context);
    }

    public abstract void displayImage(Context context, Object path, ImageView imageView);
}
