/*
 * Wraps a single nullable file URL as a body object.
 */
package com.brinevik.exam.data.bean.body

data class UploadFileBody(
    val fileUrl : String?
)
