/*
 * Holds one exam appointment with its computer-based exam result; every field is nullable except
 * wkResultType, so readers must handle missing values. The companion constants name the state
 * codes and the web-exam mode codes, and isExam checks gradeState against three of the state
 * codes.
 */
package com.brinevik.exam.data.bean

/**
 * 考试预约，机考成绩实体类
 *
 * @property gradeState 成绩状态:3通过4不通过5待审核6待阅卷
 */
data class ExamAppointmentBean(
        val appointmentId: String?,
        val arrangementState: Int?,
        val createdDt: String?,
        val examDt: String?,
        val examEndTime: String?,
        val examMode: Int?,
        val examNo: String?,
        val examRoomId: String?,
        val examScore: String?,
        val examSiteId: String?,
        val examStartTime: String?,
        val examState: Int?,
        val examTime: String?,
        val examTimeList: List<ExamTime>?,
        /**
         * 成绩状态:
         * 3通过,
         * 4不通过
         * 5待审核
         * 6待阅卷
         */
        val gradeState: Int?,
        val headImage: String?,
        val nowTime: String?,
        val orgId: String?,
        val orgName: String?,
        val phone: String?,
        val planId: String?,
        val planName: String?,
        val seatNumber: String?,
        val studentId: String?,
        val studentName: String?,
        val subjectCode: String?,
        val subjectId: String?,
        val subjectName: String?,
        val wkClientType: Int?,
        val wkEnterCheck: Int?,
        val timeState: Int?,
        val toDayState: Int?,
        val wkResultType: Int
) {
    /**
     * The state codes run from 1 to 6. isExam returns true only for 3, 5 or 6, so a null
     * gradeState, or 4, gives false.
     */
    companion object {
        const val Wait_exam = 1//待考试
        const val Exam_ing = 2//正在考试
        const val Exam_Pass = 3//通过
        const val Exam_Fail = 4//不通过
        const val Exam_Wait_Check = 5//待审核
        const val Exam_Wait_Read = 6//待阅卷

        /**
         * These codes reuse the values 1 to 3 from the state codes, so only the field they are
         * compared with tells the two sets apart.
         */
        const val Any_Time_Web = 1//转网考-无时间限制
        const val Limit_Time_Web = 2//转网考-有时间限制
        const val Together_Web = 3//转网考-联合变网考
    }

    //Boolean 是否参加考试（只有3，5，6才显示参加考试）
    fun isExam() = gradeState == Exam_Pass || gradeState == Exam_Wait_Check || gradeState == Exam_Wait_Read
}
