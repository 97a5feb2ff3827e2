/*
 * Binds exam appointments to list rows: subject, a formatted time range, seat and a state label.
 * The score appears only when isExam is true. The other-times link appears only for a non-empty
 * examTimeList, and tapping it hands that list to the registered listener.
 */
package com.brinevik.exam.ui.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseDataBindingHolder
import com.brinevik.exam.R
import com.brinevik.exam.data.bean.ExamAppointmentBean
import com.brinevik.exam.data.bean.ExamTime
import com.brinevik.exam.databinding.ItemExamBinding
import com.brinevik.exam.ext.clickWithTrigger
import com.brinevik.exam.ext.visible

/**
 * 考试预约列表：科目、考试时间、座位号、状态，参加了考试（isExam）的显示成绩，
 * 有其他考试时间的可点“其他考试时间”查看
 */
class ExamAdapter : BaseQuickAdapter<ExamAppointmentBean, BaseDataBindingHolder<ItemExamBinding>>(R.layout.item_exam) {

    private var onOtherTimeListener: ((List<ExamTime>) -> Unit)? = null

    /**
     * 点击“其他考试时间”，回调该条预约的 examTimeList
     */
    fun setOnOtherTimeListener(listener: (List<ExamTime>) -> Unit) {
        onOtherTimeListener = listener
    }

    override fun convert(holder: BaseDataBindingHolder<ItemExamBinding>, item: ExamAppointmentBean) {
        holder.dataBinding?.let { binding ->
            binding.tvSubject.text = item.subjectName
            binding.tvTime.text = "考试时间：${examTime(item)}"
            binding.tvSeat.text = "座位号：${item.seatNumber ?: ""}"
            binding.tvState.text = "状态：${state(item)}"
            binding.tvScore.visible(item.isExam())
            binding.tvScore.text = "成绩：${item.examScore ?: ""}"
            val timeList = item.examTimeList
            binding.tvOtherTime.visible(!timeList.isNullOrEmpty())
            // Rebinding a recycled row replaces its listener, so each tap uses the timeList
            // captured for the current item.
            binding.tvOtherTime.clickWithTrigger {
                if (!timeList.isNullOrEmpty()) onOtherTimeListener?.invoke(timeList)
            }
        }
    }

    /**
     * 开始时间~结束时间，同一天的结束时间只保留时分（与其他考试时间列表相同）
     */
    private fun examTime(item: ExamAppointmentBean): String {
        // Without a start time, the raw examTime or an empty string is shown; without an end time,
        // only the start is shown.
        val start = item.examStartTime ?: return item.examTime ?: ""
        val end = item.examEndTime ?: return start
        val index = start.indexOf(" ")
        // A same-day end is shortened: start "X 09:00" and end "X 11:00" give "X 09:00~11:00",
        // while end "Y 11:00" keeps the full "X 09:00~Y 11:00". A start without a space also keeps
        // both times in full.
        return if (index > 0 && end.length > index && end.startsWith(start.substring(0, index))) {
            "$start~${end.substring(index + 1)}"
        } else {
            "$start~$end"
        }
    }

    /**
     * 有成绩状态时显示成绩状态，否则显示考试状态（1 待考试，2 正在考试，其余为已结束）
     */
    private fun state(item: ExamAppointmentBean): String = when (item.gradeState) {
        ExamAppointmentBean.Exam_Pass -> "通过"
        ExamAppointmentBean.Exam_Fail -> "不通过"
        ExamAppointmentBean.Exam_Wait_Check -> "待审核"
        ExamAppointmentBean.Exam_Wait_Read -> "待阅卷"
        else -> when (item.examState) {
            ExamAppointmentBean.Wait_exam -> "待考试"
            ExamAppointmentBean.Exam_ing -> "正在考试"
            null -> ""
            else -> "已结束"
        }
    }
}
