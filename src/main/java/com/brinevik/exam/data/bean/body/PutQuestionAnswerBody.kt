/*
 * Groups nullable detail id, appointment id and a list of answer beans.
 */
package com.brinevik.exam.data.bean.body

import com.brinevik.exam.data.bean.QuestionAnswerBean

data class PutQuestionAnswerBody(
    val detailId: String?,
    val appointmentId: String?,
    val answer: List<QuestionAnswerBean>?,
)
