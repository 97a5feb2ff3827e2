/*
 * Wraps one nullable marker string; data class supplies value equality.
 */
package com.brinevik.exam.data.bean.body

data class PushMarkerBody(
    val marker: String?
)
