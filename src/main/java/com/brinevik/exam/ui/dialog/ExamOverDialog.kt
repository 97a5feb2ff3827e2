/*
 * Single-button dialog whose confirm action dismisses it and posts true on the same
 * Constants.ExamOver channel as the exit dialog. Observers therefore cannot tell which dialog sent
 * the event.
 */
package com.brinevik.exam.ui.dialog

import android.view.View
import androidx.appcompat.app.AppCompatDialog
import com.allen.library.shape.ShapeTextView
import com.coder.zzq.smartshow.dialog.NormalDialog
import com.jeremyliao.liveeventbus.LiveEventBus
import com.brinevik.exam.R
import com.brinevik.exam.app.Constants
import com.brinevik.exam.ext.clickWithTrigger

class ExamOverDialog : NormalDialog<ExamOverDialog>() {

    private var sbConfirm: ShapeTextView? = null

    override fun initView(dialog: AppCompatDialog?, contentView: View?) {
        super.initView(dialog, contentView)
        sbConfirm = contentView?.findViewById<ShapeTextView?>(R.id.sbConfirm)?.also {
            it.clickWithTrigger {
               dismiss()
                // Posts true with Boolean type, which must match the type observers register on
                // Constants.ExamOver.
                LiveEventBus
                    .get(Constants.ExamOver, Boolean::class.java)
                    .post(true)
            }
        }
    }

    override fun provideContentLayout(): Int = R.layout.dialog_exam_over
}
