/*
 * Pairs a non-null type string with a result of generic type T, which is nullable only if T is.
 */
package com.brinevik.exam.data.bean.body

data class WebHostBody<T>(val type: String, val result: T)
