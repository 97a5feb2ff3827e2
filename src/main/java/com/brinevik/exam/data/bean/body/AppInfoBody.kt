/*
 * Immutable body of ten nullable strings: student and appointment IDs plus phone, system, address,
 * network and operator details.
 */
package com.brinevik.exam.data.bean.body

data class AppInfoBody(
    val studentId: String?,
    val appointmentId: String?,
    val phoneName: String?,
    val phoneModel: String?,
    val systemName: String?,
    val systemVersion: String?,
    val ipAddress: String?,
    val macAddress: String?,
    val network: String?,
    val operator: String?
)
