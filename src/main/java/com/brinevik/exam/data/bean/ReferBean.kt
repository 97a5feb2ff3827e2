/*
 * Pairs a name and content with an Int drawableId; all fields are non-null.
 */
package com.brinevik.exam.data.bean

data class ReferBean(
    val name: String,
    val content: String,
    val drawableId: Int
)
