/*
 * Dialog that lists the given ExamTime entries in a RecyclerView and closes from an image button.
 * Its width is the screen width less 40dp of total margin.
 */
package com.brinevik.exam.ui.dialog

import android.view.View
import android.widget.ImageView
import androidx.appcompat.app.AppCompatDialog
import androidx.recyclerview.widget.RecyclerView
import com.coder.zzq.smartshow.dialog.NormalDialog
import com.coder.zzq.toolkit.Utils
import com.brinevik.exam.R
import com.brinevik.exam.data.bean.ExamTime
import com.brinevik.exam.ui.adapter.ExamOtherPlanAdapter

class ExamOtherTimePlanDialog(val list: List<ExamTime>) : NormalDialog<ExamOtherTimePlanDialog>() {

    /**
     * Created on first access inside initView, which also fills it from list.
     */
    private val mAdapter by lazy { ExamOtherPlanAdapter() }

    override fun initView(dialog: AppCompatDialog?, contentView: View?) {
        super.initView(dialog, contentView)
        // If the layout has no recycleView, nothing is bound and the list stays unused.
        contentView?.findViewById<RecyclerView>(R.id.recycleView)?.run {
            adapter = mAdapter
            mAdapter.setList(list)
        }
        contentView?.findViewById<ImageView>(R.id.iv_close)?.setOnClickListener {
            dismiss()
        }
    }

    override fun provideContentLayout(): Int = R.layout.dialog_exam_other_time_plan

    /**
     * For example, a 1080px wide screen at density 3 gives 1080 - 120 = 960px.
     */
    override fun provideDialogWidth(): Int = Utils.screenWidth() - Utils.dpToPx(40f)
}
