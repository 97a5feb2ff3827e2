/*
 * Immutable data holder of four nullable fields, with value equality and copy.
 */
package com.brinevik.exam.data.bean

data class VersionBean(
    val downloadUrl: String?,
    val releaseText: String?,
    val installType: Int?,
    val versionNo: String?
)
