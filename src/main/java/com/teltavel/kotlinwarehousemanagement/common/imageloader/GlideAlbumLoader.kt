/*
 * Lets the Album picker draw thumbnails with Glide. Images go through Glide, videos are handed to
 * the library's default loader, and other media types are left unloaded. The size arguments are
 * not used, so Glide picks the size.
 */
package com.teltavel.kotlinwarehousemanagement.common.imageloader

import android.webkit.URLUtil
import android.widget.ImageView

import com.bumptech.glide.Glide
import com.yanzhenjie.album.AlbumFile
import com.yanzhenjie.album.AlbumLoader
import com.yanzhenjie.album.task.DefaultAlbumLoader

import java.io.File

/**
 * @Description 图片处理
 */

class GlideAlbumLoader : AlbumLoader {
    override fun loadAlbumFile(imageView: ImageView, albumFile: AlbumFile, viewWidth: Int, viewHeight: Int) {
        val mediaType = albumFile.mediaType
        if (mediaType == AlbumFile.TYPE_IMAGE) {
            Glide.with(imageView.context).load(albumFile.path).into(imageView)
        } else if (mediaType == AlbumFile.TYPE_VIDEO) {
            DefaultAlbumLoader.getInstance().loadAlbumFile(imageView, albumFile, viewWidth, viewHeight)
        }
    }

    override fun loadImage(imageView: ImageView, imagePath: String, width: Int, height: Int) {
        // Only http or https paths count as network URLs. Anything else, such as "/sdcard/a.jpg",
        // is loaded as a local File.
        if (URLUtil.isNetworkUrl(imagePath))
            Glide.with(imageView.context).load(imagePath).into(imageView)
        else
            Glide.with(imageView.context).load(File(imagePath)).into(imageView)
    }

}
