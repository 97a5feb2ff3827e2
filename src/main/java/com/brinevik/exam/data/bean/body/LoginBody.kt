package com.brinevik.exam.data.bean.body

/**
 * 提交体
 */
data class LoginBody(
    val username: String?,
    val password: String?,
    val code: String?,
    val uuid: String?,
    val versionNo: String?,
    val appType: Int,
    val macAddress: String?
)
