package com.brinevik.exam.data.bean.body

/**
 * 重置密码发送验证码
 */
data class SendSmsCodeBody(
    val phone : String?
)
