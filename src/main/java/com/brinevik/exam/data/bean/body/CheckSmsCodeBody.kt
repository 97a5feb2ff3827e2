/*
 * Bundles nullable student id, phone and SMS code strings together.
 */
package com.brinevik.exam.data.bean.body

data class CheckSmsCodeBody(
    val studentId: String?,
    val phone: String?,
    val smsCode: String?
)
