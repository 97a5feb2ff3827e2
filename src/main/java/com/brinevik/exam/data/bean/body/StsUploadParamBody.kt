package com.brinevik.exam.data.bean.body

/**
 * App获取OSS上传参数
 */
data class StsUploadParamBody (
    val appointmentId : String?
)
