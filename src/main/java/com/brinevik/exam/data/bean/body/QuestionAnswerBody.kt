package com.brinevik.exam.data.bean.body

import com.brinevik.exam.data.bean.QuestionAnswerBean

/**
 * 提交体
 */
data class QuestionAnswerBody(
    val questionId: String?,
    val historyId: String?,
    val questionType: String?,
    val detailId: String?,
    val ruleId: String?,
    val answer: List<QuestionAnswerBean>?,
    val subQuestion: List<String>?,
)
