package com.brinevik.exam.data.bean.body

/**
 * 提交体
 */
data class NotificationBody(
    val noticeId: String?
)
