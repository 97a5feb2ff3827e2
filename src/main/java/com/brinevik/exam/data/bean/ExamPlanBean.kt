/*
 * Holds one exam plan as a data class of nullable time strings, mode codes and wk settings, with a
 * mutable isSelect flag and three plan-state codes in the companion.
 */
package com.brinevik.exam.data.bean

/**
 * isSelect is in the primary constructor, so it takes part in equals, hashCode and copy; two plans
 * differing only in selection compare unequal.
 */
data class ExamPlanBean(val applyEndTime:String?,
                val applyStartTime:String?,
                val arrangementStartTime:String?,
                val arrangementEndTime:String?,
                val arrangementState:String?, //是否已排考
                val examEndTime:String?,
                val examMode:Int?, //考试模式： 2-自助报名模式 1-班主任排考模式
                val examStartTime:String?,
                val orgId:String?,
                val planCode:String?,
                val planExplain:Any,
                val planId:String?,
                val planName:String?,
                val planState:Int?,
                val readEndTime:String?,
                val readStartTime:String?,
                val wkClientType:Any?,
                val wkEnterCheck:Any?,
                val wkInvigilateType:Any?, //核验模式： 0-有人监控 1-无人监控
                val wkLockScreen:Any?,
                val wkOpenAfter:String?,
                val wkOpenBefore:String?,
                val wkPicNum:String?,
                val wkResultType:Any?,
                val wkSumbitTime:String?,
                var isSelect: Boolean = false

) {
    /**
     * Codes are 1 not started, 2 in progress and 3 expired; nothing in this class ties them to
     * planState.
     */
    companion object {
        const val Plan_ing = 2//考试中
        const val Plan_UnStart = 1//未开始
        const val Plan_Pass = 3//已过期
    }
}
