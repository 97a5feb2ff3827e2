/*
 * Profile data: exam number, name, organization, phone and head image, all nullable.
 */
package com.brinevik.exam.data.bean

data class UserInfoBean(
    val examNo: String?,
    val studentName: String?,
    val orgName: String?,
    val phone: String?,
    val headImage: String?
)
