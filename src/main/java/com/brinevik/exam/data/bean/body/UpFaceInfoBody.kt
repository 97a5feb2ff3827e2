/*
 * Groups an order number, face id, verify id and face state, all nullable strings, into one body.
 */
package com.brinevik.exam.data.bean.body

data class UpFaceInfoBody(
    val orderNo: String?,
    val faceId: String?,
    val verifyId: String?,
    val faceState: String?
)
