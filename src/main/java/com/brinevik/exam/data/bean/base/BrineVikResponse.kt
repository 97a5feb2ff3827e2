/*
 * Generic envelope pairing an Int code and a message with a payload of type T.
 */
package com.brinevik.exam.data.bean.base

data class BrineVikResponse<T>(
    val code: Int,
    val msg: String,
    val data: T
)
