/*
 * Shows the failed face-verification screen, holds no state of its own, and closes itself on
 * either exit. Closing it returns the user to the screen below it in the back stack.
 */
package com.brinevik.exam.ui

import android.os.Bundle
import com.allen.library.shape.ShapeTextView
import com.wuhenzhizao.titlebar.widget.CommonTitleBar
import com.wuhenzhizao.titlebar.widget.CommonTitleBar.OnTitleBarListener
import com.brinevik.exam.R
import com.brinevik.exam.data.vm.FaceVerifyFailViewModel
import com.brinevik.exam.ext.clickWithTrigger
import com.brinevik.exam.ui.base.BaseVMActivity
import org.koin.androidx.viewmodel.ext.android.getViewModel

class FaceVerifyFailActivity : BaseVMActivity<FaceVerifyFailViewModel>() {
    override fun initView(savedInstanceState: Bundle?) {
        // Only the left-button action is handled; any other title bar action does nothing.
        findViewById<CommonTitleBar>(R.id.titleBar).setListener(OnTitleBarListener { v, action, extra ->
            when (action) {
                // The title bar's back button and the retry button both just close this screen.
                CommonTitleBar.ACTION_LEFT_BUTTON -> {
                    finish()
                }
            }
        })
        findViewById<ShapeTextView>(R.id.tvToAgain).clickWithTrigger {
            finish()
        }
    }

    override fun initVM(): FaceVerifyFailViewModel = getViewModel<FaceVerifyFailViewModel>()

    override fun initData() {

    }

    override fun setLayoutId(): Int = R.layout.activity_face_verify_fail

    override fun startObserve() {

    }
}
