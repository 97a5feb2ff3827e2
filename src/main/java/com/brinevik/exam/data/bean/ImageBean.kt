/*
 * Immutable pair of a nullable url and a nullable fileName.
 */
package com.brinevik.exam.data.bean

data class ImageBean(
    val url: String?,
    val fileName: String?
)
