/*
 * Loads a URL into an ImageView through Glide, with a 300 ms cross-fade. The request is tied to
 * the fragment if given, else the activity, else the view. requestOptions maps an optional
 * ImageOptions to RequestOptions and leaves them empty when it is null.
 */
package com.brinevik.exam.ext

import android.app.Activity
import android.widget.ImageView

import androidx.fragment.app.Fragment

import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.transition.DrawableCrossFadeFactory

/**
 * 使用Glide加载图片
 * @param url 图片地址
 * @param fragment Glide上下文
 * @param activity Glide上下文
 */
fun ImageView.loadImage(
    fragment: Fragment? = null,
    activity: Activity? = null,
    url: String? = null,
    imageOptions: ImageOptions? = null
) {
    (fragment?.let { Glide.with(it) }
        ?: activity?.let { Glide.with(it) } ?: Glide.with(this))
        .load(url)
        .apply(requestOptions(imageOptions))
        .transition(
            DrawableTransitionOptions.with(
                DrawableCrossFadeFactory.Builder(300)
                    .setCrossFadeEnabled(true).build()
            )
        )
        .into(this)
}

private fun requestOptions(imageOptions: ImageOptions?): RequestOptions {
    return RequestOptions().apply {
        imageOptions?.run {
            transform(RoundedCorners(cornersRadius))
            // Inside run, bare property names resolve to ImageOptions fields, while these calls
            // resolve to RequestOptions methods.
            placeholder(placeholder)
            error(error)
            fallback(fallback)
            if (circleCrop) circleCrop()
        }
    }
}
