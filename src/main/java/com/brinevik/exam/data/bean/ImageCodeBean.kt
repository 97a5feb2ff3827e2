/*
 * Holds nullable img and uuid strings plus a non-null captchaOnOff flag.
 */
package com.brinevik.exam.data.bean

data class ImageCodeBean(
    val img: String?,
    val uuid:String?,
    val captchaOnOff:Boolean)
