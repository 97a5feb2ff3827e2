/*
 * Logout confirmation dialog. The close icon and the cancel button only dismiss it, while confirm
 * dismisses it and then calls LogOutUtils.logOut(false). The view references are looked up once in
 * initView and kept in fields.
 */
package com.brinevik.exam.ui.dialog

import android.view.View
import android.widget.ImageView
import androidx.appcompat.app.AppCompatDialog
import com.allen.library.shape.ShapeTextView
import com.coder.zzq.smartshow.dialog.NormalDialog
import com.brinevik.exam.R
import com.brinevik.exam.ext.clickWithTrigger
import com.brinevik.exam.util.LogOutUtils

class LoginOutDialog : NormalDialog<LoginOutDialog>() {

    private var ivClose: ImageView? = null
    private var sbCancel: ShapeTextView? = null
    private var sbConfirm: ShapeTextView? = null

    override fun initView(dialog: AppCompatDialog?, contentView: View?) {
        super.initView(dialog, contentView)

        ivClose = contentView?.findViewById(R.id.ivClose)
        ivClose?.clickWithTrigger {
            dismiss()
        }
        sbCancel = contentView?.findViewById(R.id.sbCancel)
        sbCancel?.clickWithTrigger {
            dismiss()
        }
        sbConfirm = contentView?.findViewById(R.id.sbConfirm)
        // The dialog is dismissed before the logout call, so it is already closing whatever logOut
        // then does to the screen.
        sbConfirm?.clickWithTrigger {
            dismiss()
            LogOutUtils.logOut(false)
        }

    }

    override fun provideContentLayout(): Int {
        return R.layout.dialog_logout
    }
}
