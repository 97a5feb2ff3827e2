/*
 * Sets Glide's app-wide default request options through its generated API. On a low-RAM device,
 * images decode to RGB_565, which uses two bytes per pixel instead of the four of ARGB_8888.
 * Hardware bitmaps are disallowed on every device. Returning false from isManifestParsingEnabled
 * stops Glide from scanning the manifest for other modules.
 */
package com.brinevik.exam.app

import android.app.ActivityManager
import android.content.Context

import com.bumptech.glide.GlideBuilder
import com.bumptech.glide.annotation.GlideModule
import com.bumptech.glide.load.DecodeFormat
import com.bumptech.glide.module.AppGlideModule
import com.bumptech.glide.request.RequestOptions

@GlideModule
class MyGlideModule : AppGlideModule() {
        override fun applyOptions(context: Context, builder: GlideBuilder) {
        val options = RequestOptions()
        val activityManager =
                context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        options.swap(
                if (activityManager.isLowRamDevice) DecodeFormat.PREFER_RGB_565 else DecodeFormat.PREFER_ARGB_8888,
                builder )
    }

    fun RequestOptions.swap(format: DecodeFormat, builder: GlideBuilder) {
        this.format(format)
        this.disallowHardwareConfig()
        builder.setDefaultRequestOptions(this)
    }
    override fun isManifestParsingEnabled(): Boolean {
        return false
    }
}
