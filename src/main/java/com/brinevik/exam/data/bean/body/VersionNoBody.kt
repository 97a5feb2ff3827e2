package com.brinevik.exam.data.bean.body

/**
 * 获取版本信息
 */
data class VersionNoBody(
    val versionNo : String?
)
