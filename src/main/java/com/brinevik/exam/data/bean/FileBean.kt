package com.brinevik.exam.data.bean

/**
 * 描述：文件
 */
data class FileBean(val fileUrl: String)
