/*
 * Groups a question ID and rule ID with a nullable answer list.
 */
package com.brinevik.exam.data.bean

data class QuestionAnswerDataBean(val questionId:String?,
                                  val ruleId:String?,
                                  val answer:List<QuestionAnswerBean>?)
