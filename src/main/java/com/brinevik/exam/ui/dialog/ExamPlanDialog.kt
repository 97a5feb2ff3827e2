/*
 * Displays one exam plan read-only inside a NormalDialog: its name, four start~end date ranges and
 * a state label. initView wires the close icon and the confirm button to dismiss, then fills each
 * row from planBean. Every range endpoint passes through updateData, so all ranges share one date
 * format. planBean may be null, in which case each range row shows just "~" and the other rows are
 * empty.
 */
package com.brinevik.exam.ui.dialog

import android.view.View
import android.widget.ImageView
import androidx.appcompat.app.AppCompatDialog
import com.allen.library.SuperTextView
import com.allen.library.shape.ShapeTextView
import com.coder.zzq.smartshow.dialog.NormalDialog
import com.coder.zzq.toolkit.Utils
import com.brinevik.exam.R
import com.brinevik.exam.data.bean.ExamPlanBean
import com.brinevik.exam.ext.click
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class ExamPlanDialog(val planBean: ExamPlanBean?) : NormalDialog<ExamPlanDialog>() {

    override fun initView(dialog: AppCompatDialog?, contentView: View?) {
        super.initView(dialog, contentView)

        contentView?.findViewById<ImageView>(R.id.iv_close)?.click {
            dismiss()
        }
        contentView?.findViewById<ShapeTextView>(R.id.sbConfirm)?.click {
            dismiss()
        }

        contentView?.findViewById<SuperTextView>(R.id.stvPlanName)?.setCenterString(planBean?.planName)

        // Each endpoint is formatted on its own, so a missing start still leaves the "~" followed
        // by the formatted end.
        contentView?.findViewById<SuperTextView>(R.id.stvRegisterTime)?.setCenterString("${updateData(planBean?.applyStartTime)}~${updateData(planBean?.applyEndTime)}")
        contentView?.findViewById<SuperTextView>(R.id.stvScheduleExamsTime)
            ?.setCenterString("${updateData(planBean?.arrangementStartTime)}~${updateData(planBean?.arrangementEndTime)}")
        contentView?.findViewById<SuperTextView>(R.id.stvExamTime)?.setCenterString("${updateData(planBean?.examStartTime)}~${updateData(planBean?.examEndTime)}")
        contentView?.findViewById<SuperTextView>(R.id.stvCheckInTime)?.setCenterString("${updateData(planBean?.readStartTime)}~${updateData(planBean?.readEndTime)}")
        // Only the three ExamPlanBean state constants map to a label; a null bean or any other
        // value gives an empty string and a blank row.
        val planState = when (planBean?.planState) {
            ExamPlanBean.Plan_UnStart -> "未开始"
            ExamPlanBean.Plan_ing -> "进行中"
            ExamPlanBean.Plan_Pass -> "已结束"
            else -> ""
        }
        contentView?.findViewById<SuperTextView>(R.id.stvTime)?.setCenterString(planState)

    }

    /**
     * Keeps only the date part of a timestamp string by parsing with yyyy-MM-dd and formatting
     * back with the same pattern. parse reads just the leading date, so a value that also carries
     * a time of day comes back as the date alone.
     */
    private fun updateData(time: String?): String {
        val sdf = SimpleDateFormat("yyyy-MM-dd", Locale.CHINESE)
        var convertDate: Date? = null
        if (time != null) {
            try {
                convertDate = sdf.parse(time)

            } catch (e: ParseException) {
                e.printStackTrace()
            }
        }
        return convertDate?.let { sdf.format(it) } ?: ""
    }


    /**
     * Dialog width is the screen width less 40 dp, e.g. 1080 px at 3x density gives 1080 − 120 =
     * 960 px.
     */
    override fun provideDialogWidth(): Int {
        return Utils.screenWidth() - Utils.dpToPx(40.0F)
    }

    override fun provideContentLayout(): Int {
        return R.layout.dialog_exam_plan
    }


}
