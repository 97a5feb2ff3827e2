/*
 * Carries the student id, login token, version number, integer app type and MAC address together
 * as one body.
 */
package com.brinevik.exam.data.bean.body

data class TokenBody(
    val studentId: String?,
    val loginToken: String?,
    val versionNo: String?,
    val appType: Int,
    val macAddress: String?
)
