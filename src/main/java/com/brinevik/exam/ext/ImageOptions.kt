/*
 * Mutable loadImage settings: all three images default to icon_default, radius to 8, circle
 * cropping off.
 */
package com.brinevik.exam.ext

import com.brinevik.exam.R

/**
 * 图片加载的配置信息
 * 占位/错误图片
 * 是否进行圆形裁切
 * 指定圆角
 */
class ImageOptions {
    var circleCrop = false
    var placeholder: Int = R.mipmap.icon_default
    var error: Int = R.mipmap.icon_default
    var fallback: Int = R.mipmap.icon_default
    var cornersRadius: Int = 8
}
