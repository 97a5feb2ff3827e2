/*
 * Launch screen that inflates its layout, opens the main or login activity depending on the stored
 * login state, and finishes at once.
 */
package com.brinevik.exam.ui

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.databinding.DataBindingUtil
import com.blankj.utilcode.util.ActivityUtils
import com.brinevik.exam.R
import com.brinevik.exam.databinding.ActivitySplashBinding
import com.brinevik.exam.ext.getLoginState

/**
 * 启动页：已登录进入首页，否则进入登录页
 */
class SplashActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        DataBindingUtil.setContentView<ActivitySplashBinding>(this, R.layout.activity_splash)
        if (getLoginState()) {
            ActivityUtils.startActivity(MainActivity::class.java)
        } else {
            ActivityUtils.startActivity(LoginActivity::class.java)
        }
        // Finishing removes the splash from the back stack, so pressing back on the next screen
        // does not return here.
        finish()
    }
}
