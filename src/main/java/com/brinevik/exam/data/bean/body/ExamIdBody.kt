package com.brinevik.exam.data.bean.body

/**
 * 提交体
 */
data class ExamIdBody(
    val examID: String?
)
