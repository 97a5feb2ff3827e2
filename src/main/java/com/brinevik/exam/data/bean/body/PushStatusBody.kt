/*
 * Wraps one nullable status string; data class supplies value equality.
 */
package com.brinevik.exam.data.bean.body

data class PushStatusBody(
    val status: String?
)
