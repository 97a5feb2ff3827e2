/*
 * Holds the expiration and access credentials for uploads, all as nullable strings.
 */
package com.brinevik.exam.data.bean

data class StsUploadParamBean(
    val expiration: String?,
    val accessKeyId: String?,
    val accessKeySecret: String?,
    val securityToken: String?
)
