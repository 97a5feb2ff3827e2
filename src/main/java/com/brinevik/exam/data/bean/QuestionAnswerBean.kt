package com.brinevik.exam.data.bean

/**
 * 拍照答题的一张答案图片
 */
data class QuestionAnswerBean(val url: String)
