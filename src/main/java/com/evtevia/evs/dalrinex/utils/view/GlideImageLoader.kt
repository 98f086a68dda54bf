/*
 * Banner image loader that treats each path as a local file and displays it with Glide, stretched
 * to fill the view, with the default car icon shown while loading or on error.
 */
package com.evtevia.evs.dalrinex.utils.view

import android.content.Context
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.galdatro.shandong.R
import com.youth.banner.loader.ImageLoader
import java.io.File

class GlideImageLoader() : ImageLoader() {
    override fun displayImage(context: Context?, path: Any?, imageView: ImageView?) {
        imageView!!.scaleType = ImageView.ScaleType.FIT_XY

        // path must be a String, because the cast throws for any other type.
        val photoFile = File(path as String)
        val cropOptions = RequestOptions()
        cropOptions.placeholder(R.mipmap.icon_default_car)
        cropOptions.error(R.mipmap.icon_default_car)
        cropOptions.fitCenter()
        Glide.with(context!!)
            .load(photoFile)
            .apply(cropOptions).into(imageView)
    }

}
