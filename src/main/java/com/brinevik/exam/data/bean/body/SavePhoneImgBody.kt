package com.brinevik.exam.data.bean.body

/**
 *    desc   : App保存视频监考人脸照片插入表记录
 */
data class SavePhoneImgBody(
    val appointmentId: String?,
    val imageUrl : String?
)
