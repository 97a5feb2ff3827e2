/*
 * Nullable student ID, password, SMS code and phone grouped in one immutable value.
 */
package com.brinevik.exam.data.bean.body

data class BindUserInfoBody(
    val studentId: String?,
    val password: String?,
    val smsCode: String?,
    val phone: String?
)
