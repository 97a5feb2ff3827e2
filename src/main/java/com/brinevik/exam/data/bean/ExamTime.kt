/*
 * Holds one exam time window with its state codes.
 */
package com.brinevik.exam.data.bean

data class ExamTime(val examEndTime: String?,
                       val examStartTime: String?,
                       val timeState: Int?,
                       val toDayState: Int?){
    /**
     * False when toDayState is null or anything but 1.
     */
    val isToday:Boolean get() = toDayState != null && toDayState == 1

    companion object {
        const val Time_ing = 2
        const val Time_Pass = 1
        const val Time_UnStart =3
    }
}
