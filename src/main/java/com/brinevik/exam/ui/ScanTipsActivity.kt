/*
 * Shows an error message passed under the "ErrorMsg" extra, which ScanResultActivity fills with
 * the server's error text. A message containing "#" is split into a state line and a content line,
 * a message without "#" fills only the state line, and the title bar's back action and the back
 * button both close the screen.
 */
package com.brinevik.exam.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.TextView
import com.allen.library.SuperButton
import com.blankj.utilcode.util.ActivityUtils
import com.wuhenzhizao.titlebar.widget.CommonTitleBar
import com.brinevik.exam.R
import com.brinevik.exam.ui.base.BaseActivity

class ScanTipsActivity : BaseActivity() {

    companion object {
        fun startActivity(context: Context, s: String?) {
            val intent = Intent(context, ScanTipsActivity::class.java)
            val bundle = Bundle()
            bundle.putString("ErrorMsg", s)
            intent.putExtras(bundle)
            ActivityUtils.startActivity(intent)
        }
    }

    /**
     * Null when the extra is missing, and then both text views keep their layout defaults.
     */
    private val errorMsg: String? by lazy { intent.extras?.getString("ErrorMsg") }

    override fun initView(savedInstanceState: Bundle?) {
        findViewById<CommonTitleBar>(R.id.titleBar).setListener { _, action, _ ->
            if (action == CommonTitleBar.ACTION_LEFT_BUTTON) {
                finish()
            }
        }
        if (!errorMsg.isNullOrEmpty()) {
            // "Closed#Exam over" sets tvState to "Closed" and tvContent to "Exam over"; "a#b#c"
            // splits into three parts, so neither view is set.
            if (errorMsg!!.contains("#")) {
                val split = errorMsg!!.split("#")
                if (split.size == 2) {
                    findViewById<TextView>(R.id.tvState).text = split[0]
                    findViewById<TextView>(R.id.tvContent).text = split[1]
                }
            } else {
                findViewById<TextView>(R.id.tvState).text = errorMsg
            }
        }
        //返回
        findViewById<SuperButton>(R.id.sbBack).setOnClickListener {
            finish()
        }
    }

    override fun initData() {
    }

    override fun setLayoutId(): Int {
        return R.layout.activity_scan_tips
    }

}
