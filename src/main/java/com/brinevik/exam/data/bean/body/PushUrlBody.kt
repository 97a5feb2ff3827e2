/*
 * Wraps one nullable qrCode string; data class supplies value equality.
 */
package com.brinevik.exam.data.bean.body

data class PushUrlBody(
    val qrCode: String?
)
