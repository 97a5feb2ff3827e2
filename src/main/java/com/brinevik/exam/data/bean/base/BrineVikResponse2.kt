package com.brinevik.exam.data.bean.base

/**
 * Like BrineVikResponse, but the payload sits in rows beside an Int total.
 */
data class BrineVikResponse2<out T>(
    val code: Int,
    val msg: String,
    val rows: T,
    val total: Int
)
