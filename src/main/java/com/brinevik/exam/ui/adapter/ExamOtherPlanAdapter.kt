/*
 * Binds each ExamTime row of the other-plans list. item.timeState drives the row background, the
 * today icon and the status label, whose text and fill color come from two parallel when blocks. A
 * state outside the three known constants gets empty text and a transparent fill. The time line
 * joins the full start time with the part of the end time that follows the date.
 */
package com.brinevik.exam.ui.adapter

import com.allen.library.helper.ShapeType
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseDataBindingHolder
import com.brinevik.exam.R
import com.brinevik.exam.data.bean.ExamTime
import com.brinevik.exam.databinding.ItemExamOtherTimePlanBinding
import com.brinevik.exam.ext.visible

internal class ExamOtherPlanAdapter : BaseQuickAdapter<ExamTime, BaseDataBindingHolder<ItemExamOtherTimePlanBinding>>(
    R.layout.item_exam_other_time_plan
) {
    override fun convert(
        holder: BaseDataBindingHolder<ItemExamOtherTimePlanBinding>,
        item: ExamTime
    ) {
        holder.dataBinding?.let { binding ->
            binding.llContain.setBackgroundColor(context.getColor(if (item.timeState == ExamTime.Time_ing) R.color.bg_FFEDDF else R.color.white))
            binding.ivToday.visible(item.timeState == ExamTime.Time_ing)
            //1 已过期
            val state = when (item.timeState) {
                ExamTime.Time_Pass -> "已过期"
                ExamTime.Time_ing -> "进行中"
                ExamTime.Time_UnStart -> "未开始"
                else -> ""
            }
            val color = when (item.timeState) {
                ExamTime.Time_Pass -> R.color.bg_C3CDD9
                ExamTime.Time_ing -> R.color.bg_FF7A63
                ExamTime.Time_UnStart -> R.color.bg_95B2D7
                else -> {
                    android.R.color.transparent
                }
            }
            binding.tvState.text = state
            // The chain is null-safe, so if the view has no shapeBuilder the label text changes
            // but its fill color is not applied.
            binding.tvState.shapeBuilder
                ?.setShapeType(ShapeType.RECTANGLE)
                ?.setShapeSolidColor(context.getColor(color))
                ?.into(binding.tvState)

            // The space position is taken from the start time and used to cut the end time, so
            // both strings need the same date length. For example, a "yyyy-MM-dd HH:mm" start has
            // its space at 10, and the end "yyyy-MM-dd 11:30" becomes " 11:30", leading space
            // included.
            val indexOfTime = item.examStartTime?.indexOf(" ") ?: -1
            // A null start time, a start time with no space, or one that begins with a space
            // leaves tvTime unwritten.
            if (indexOfTime > 0) {
                val date = item.examEndTime?.substring(indexOfTime, item.examEndTime.length)
                binding.tvTime.text = "${item.examStartTime}~${date}"
            }
        }
    }
}
