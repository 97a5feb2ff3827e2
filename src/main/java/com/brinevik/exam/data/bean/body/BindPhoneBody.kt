/*
 * Nullable student ID, phone and SMS code grouped in one immutable value.
 */
package com.brinevik.exam.data.bean.body

data class BindPhoneBody(
    val studentId: String?,
    val phone: String?,
    val smsCode: String?
)
