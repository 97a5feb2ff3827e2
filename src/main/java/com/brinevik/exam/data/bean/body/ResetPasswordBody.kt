package com.brinevik.exam.data.bean.body

/**
 * 忘记密码，修改密码
 */
data class ResetPasswordBody(
    val password : String?,
    val smsCode : String?,
    val phone : String?
)
