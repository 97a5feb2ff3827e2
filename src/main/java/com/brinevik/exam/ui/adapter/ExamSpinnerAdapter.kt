/*
 * Renders each ExamPlanBean as a plan name in the spinner list. item.isSelect switches the name
 * between the selected style, which has its own color, bold text and a leading icon, and the
 * normal style. Every property is set in both branches, so a recycled row does not keep the other
 * state's look.
 */
package com.brinevik.exam.ui.adapter

import android.graphics.Typeface
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseDataBindingHolder
import com.brinevik.exam.R
import com.brinevik.exam.data.bean.ExamPlanBean
import com.brinevik.exam.databinding.ItemExamSpinnerBinding

internal class ExamSpinnerAdapter :
    BaseQuickAdapter<ExamPlanBean, BaseDataBindingHolder<ItemExamSpinnerBinding>>(R.layout.item_exam_spinner) {
    override fun convert(holder: BaseDataBindingHolder<ItemExamSpinnerBinding>, item: ExamPlanBean) {
        holder.dataBinding?.let { binding ->
            binding.tvName.text = item.planName
            binding.tvName.setTextColor(context.getColor(if (item.isSelect) R.color.text_328EFF else R.color.text_858891))
            binding.tvName.typeface = Typeface.defaultFromStyle(if (item.isSelect) Typeface.BOLD else Typeface.NORMAL)
            // Passing 0 as a resource id removes the start drawable on unselected rows.
            binding.tvName.setCompoundDrawablesWithIntrinsicBounds(
                if (item.isSelect) R.drawable.ic_select_now else 0, 0, 0, 0
            )
        }
    }
}
