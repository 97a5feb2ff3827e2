/*
 * Exit confirmation dialog with two buttons: cancel only closes it, while confirm closes it and
 * posts true on the LiveEventBus channel named by Constants.ExamOver. Whatever observes that
 * channel performs the actual exit.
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

class ExamOutDialog : NormalDialog<ExamOutDialog>() {

    /**
     * Kept as fields only to hold the button views found in initView.
     */
    private var sbCancel: ShapeTextView? = null
    private var sbConfirm: ShapeTextView? = null

    override fun initView(dialog: AppCompatDialog?, contentView: View?) {
        super.initView(dialog, contentView)
        sbCancel = contentView?.findViewById<ShapeTextView?>(R.id.sbCancel)?.also {
            it.clickWithTrigger {
               dismiss()
            }
        }

        sbConfirm = contentView?.findViewById<ShapeTextView?>(R.id.sbConfirm)?.also {
            it.clickWithTrigger {
                // The dialog is dismissed first, then the event is posted; subscribers receive it
                // after the dismiss request.
                dismiss()
                LiveEventBus
                    .get(Constants.ExamOver, Boolean::class.java)
                    .post(true)
            }
        }
    }

    override fun provideContentLayout(): Int = R.layout.dialog_exam_out
}
