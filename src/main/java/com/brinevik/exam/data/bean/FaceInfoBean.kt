/*
 * Immutable value grouping six nullable strings, with data-class equality and copy.
 */
package com.brinevik.exam.data.bean

data class FaceInfoBean(
    val orderNo: String?,
    val faceId: String?,
    val verifyId: String?,
    val userId: String?,
    val nonceStr: String?,
    val sign: String?)
