package com.brinevik.exam.data.bean

/**
 * 公网IP（getPublicIp，format=json 返回 {"ip": "..."}）
 */
data class PublicIpBean(val ip: String?)
