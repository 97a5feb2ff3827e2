/*
 * Loads images into ImageViews through the app's GlideApp entry point, with each method building
 * one request from a context, a source and a target view. Placeholder and error images fall back
 * to the same default mipmap unless others are passed. The variants differ only in how the bitmap
 * is shaped: a plain center crop, center crop plus a CircleCrop bitmap transform, or CenterCrop
 * chained with RoundedCorners.
 */
package com.brinevik.exam.util

import android.content.Context
import android.widget.ImageView
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.brinevik.exam.R
import com.brinevik.exam.app.GlideApp

/**
 *<pre>
 *    desc  : Glide加载图片工具类
 *</pre>
 */
class GlideImageLoader {

    /**
     * When a call passes only context, path and view, Kotlin picks the three-parameter overload
     * below, because it needs no default arguments.
     */
    fun displayImage(context: Context, path: Any, imageView: ImageView, placeholder: Int = R.mipmap.icon_default, error: Int = R.mipmap.icon_default) {
        GlideApp.with(context)
            .load(path)
            .centerCrop()
            .placeholder(placeholder)
            .error(error)
            .into(imageView)
    }

    /**
     * Uses the same request as the overload above with the defaults fixed, so both give identical
     * results for a three-argument call.
     */
    fun displayImage(context: Context, path: Any, imageView: ImageView) {
        GlideApp.with(context)
            .load(path)
            .centerCrop()
            .placeholder(R.mipmap.icon_default)
            .error(R.mipmap.icon_default)
            .into(imageView)
    }
    /**
     * 显示圆形图片
     */
    fun displayCircleImage(
        context: Context,
        path: Any,
        imageView: ImageView,
        placeholder: Int = R.mipmap.icon_default,
        error: Int = R.mipmap.icon_default
    ) {
        // The CircleCrop transform is applied after centerCrop, so the image is rounded into a
        // circle inside the view's bounds.
        GlideApp.with(context)
            .load(path)
            .centerCrop()
            .placeholder(placeholder)
            .error(error)
            .apply(RequestOptions.bitmapTransform(CircleCrop()))
            .into(imageView)
    }
    /**
     * 加载圆角图片
     */
    fun displayRoundedImage(
        context: Context,
        path: Any,
        imageView: ImageView,
        placeholder: Int = R.mipmap.icon_default,
        error: Int = R.mipmap.icon_default,
        roundingRadius: Int = 8
    ) {
        // CenterCrop runs first and RoundedCorners second, so corners are rounded on the cropped
        // bitmap; the radius is in pixels and defaults to 8.
        GlideApp.with(context)
            .load(path)
            .placeholder(placeholder)
            .error(error)
            .apply(RequestOptions().transform(CenterCrop(), RoundedCorners(roundingRadius)))
            .into(imageView)
    }
}
