/*
 * Room entity for the stored user; key defaults to 1, so every User built without a key shares
 * primary key 1.
 */
package com.brinevik.exam.data.bean

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity
data class User(
    @PrimaryKey
    val key: Int = 1,

    val studentId:String?,	//学员id
    val studentName:String?, //学员姓名
    val examNo:String?,		//考试id
    val state:Int,
    val token:String?,		//验证token
    val loginToken:String?,
    val loginFace:Int
)
