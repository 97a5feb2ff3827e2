/*
 * Immutable value holder for a push URL with plan, subject and appointment fields; only photoTime
 * is non-null.
 */
package com.brinevik.exam.data.bean

data class PushBean(
    val pushUrl: String?,
    val planName: String?,
    val subjectCode: String?,
    val subjectName: String?,
    val subjectTime: String?,
    val appointmentId: String?,
    val planId: String?,
    val photoTime: Int
)
