package com.brinevik.exam.data.bean.base

/**
 * Like BrineVikResponse, but the payload sits in rows beside an Int total.
 */
data class BrineVikResponse2<T>(
    val code: Int,
    val msg: String,
    val rows: T,
    val total: Int
)
