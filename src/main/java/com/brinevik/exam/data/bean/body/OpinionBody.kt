package com.brinevik.exam.data.bean.body

import com.brinevik.exam.data.bean.FileBean

/**
 * 提交体
 */
data class OpinionBody(
    val feedbackContent: String?,
    val contactNum: String?,
    val fileList: List<FileBean>?
)
