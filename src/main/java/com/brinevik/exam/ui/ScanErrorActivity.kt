/*
 * Fixed screen shown when a scanned QR code is not recognised. It writes a set status line and
 * explanation into the activity_scan_tips layout, and both the title bar's left button and the
 * back button close it.
 */
package com.brinevik.exam.ui

import android.os.Bundle
import android.widget.TextView

import com.allen.library.SuperButton
import com.wuhenzhizao.titlebar.widget.CommonTitleBar
import com.brinevik.exam.R
import com.brinevik.exam.ui.base.BaseActivity

class ScanErrorActivity : BaseActivity() {

    override fun initView(savedInstanceState: Bundle?) {
        findViewById<CommonTitleBar>(R.id.titleBar).setListener { v, action, extra ->
            if (action == CommonTitleBar.ACTION_LEFT_BUTTON) {
                finish()
            }
        }

        findViewById<TextView>(R.id.tvState).text = "无法识别该二维码，请确认是否正确扫码"
        findViewById<TextView>(R.id.tvContent).text =
            "考试平台APP的扫码功能只能扫考试平台电脑客户端上的二维码，你当前扫的二维码并不是考试平台电脑客户端上的二维码，请正确按照考试平台电脑客户端的提示完成扫码！"
        findViewById<SuperButton>(R.id.sbBack).setOnClickListener {
            finish()
        }
    }

    override fun initData() {

    }

    override fun setLayoutId() = R.layout.activity_scan_tips
}
