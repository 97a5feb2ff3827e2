/*
 * Adapts Glide to the photo picker's image-loading interface, so the picker's thumbnails, GIFs and
 * sized bitmaps all load through Glide.
 */
package com.brinevik.exam.util

import android.content.Context
import android.graphics.Bitmap
import android.net.Uri
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.huantansheng.easyphotos.engine.ImageEngine

/**
 * EasyPhotos 相册的图片加载引擎（Glide），单例
 */
class GlideEngine private constructor() : ImageEngine {

    companion object {
        /**
         * The single instance is built on first call to getInstance.
         */
        private val sInstance by lazy { GlideEngine() }

        fun getInstance(): GlideEngine = sInstance
    }

    override fun loadPhoto(context: Context, uri: Uri, imageView: ImageView) {
        // Cross-fades the loaded image in over the placeholder.
        Glide.with(context).load(uri).transition(DrawableTransitionOptions.withCrossFade()).into(imageView)
    }

    override fun loadGifAsBitmap(context: Context, gifUri: Uri, imageView: ImageView) {
        // Loading a GIF as a bitmap shows a still frame instead of the animation.
        Glide.with(context).asBitmap().load(gifUri).into(imageView)
    }

    override fun loadGif(context: Context, gifUri: Uri, imageView: ImageView) {
        // Plays the GIF animated, with the same cross-fade as still photos.
        Glide.with(context).asGif().load(gifUri).transition(DrawableTransitionOptions.withCrossFade()).into(imageView)
    }

    /**
     * 同步取得指定尺寸的图片（不能在主线程调用）
     */
    override fun getCacheBitmap(context: Context, uri: Uri, width: Int, height: Int): Bitmap =
        Glide.with(context).asBitmap().load(uri).submit(width, height).get()
}
