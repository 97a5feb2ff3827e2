/*
 * Shows the successful face-verification screen. Every exit goes through toMain: the title bar
 * back button, the main button and the hardware back key. Leaving it therefore lands on
 * MainActivity with the other activities closed.
 */
package com.brinevik.exam.ui

import android.os.Bundle
import android.view.KeyEvent
import com.allen.library.shape.ShapeTextView
import com.blankj.utilcode.util.ActivityUtils
import com.wuhenzhizao.titlebar.widget.CommonTitleBar
import com.wuhenzhizao.titlebar.widget.CommonTitleBar.OnTitleBarListener
import com.brinevik.exam.R
import com.brinevik.exam.data.vm.FaceVerifySucViewModel
import com.brinevik.exam.ext.clickWithTrigger
import com.brinevik.exam.ui.base.BaseVMActivity
import org.koin.androidx.viewmodel.ext.android.getViewModel

class FaceVerifySucActivity : BaseVMActivity<FaceVerifySucViewModel>() {
    override fun initView(savedInstanceState: Bundle?) {
        findViewById<CommonTitleBar>(R.id.titleBar).setListener(OnTitleBarListener { v, action, extra ->
            when (action) {
                CommonTitleBar.ACTION_LEFT_BUTTON -> {
                    toMain()
                }
            }
        })
        findViewById<ShapeTextView>(R.id.tvToMain).clickWithTrigger {
            toMain()
        }
    }

    override fun initVM(): FaceVerifySucViewModel = getViewModel<FaceVerifySucViewModel>()

    /**
     * Returning true consumes the back key, so the default finish does not run and the user goes
     * to the main screen instead.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        when(keyCode){
            KeyEvent.KEYCODE_BACK ->{
                /*返回键回到首页*/
                toMain()
                return true
            }
            else -> {
                return super.onKeyDown(keyCode, event)
            }
        }
    }

    /**
     * Starts MainActivity first and then finishes every activity not of that class, which closes
     * this screen and the verification screens while the new main screen stays open.
     */
    private fun toMain(){
        ActivityUtils.startActivity(MainActivity::class.java)
        ActivityUtils.finishOtherActivities(MainActivity::class.java)
    }

    override fun initData() {

    }

    override fun setLayoutId(): Int = R.layout.activity_face_verify_suc

    override fun startObserve() {

    }
}
