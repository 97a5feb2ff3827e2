/*
 * Pairs a nullable phone string with a nullable student id.
 */
package com.brinevik.exam.data.bean.body

data class PhoneSmsCodeBody(
    val phone: String?,
    val studentId: String?
)
