/*
 * Student ID, name, exam number and token, each a nullable String.
 */
package com.brinevik.exam.data.bean

data class TokenBean(
    val studentId: String?,
    val studentName: String?,
    val examNo: String?,
    val token: String?
)
