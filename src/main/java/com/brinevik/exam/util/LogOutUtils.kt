/*
 * Ends the session. It records a timeout flag, calls the login-state and removal helpers, clears
 * the stored user on a background thread, then shows the login screen, closes all other activities
 * and can open the forget-password screen on top.
 */
package com.brinevik.exam.util

import com.blankj.utilcode.util.ActivityUtils
import com.luoxudong.app.threadpool.ThreadPoolHelp
import com.tencent.mmkv.MMKV
import com.brinevik.exam.app.Constants
import com.brinevik.exam.data.db.UserCase
import com.brinevik.exam.ext.removeLoginToken
import com.brinevik.exam.ext.removeStudentId
import com.brinevik.exam.ext.removeToken
import com.brinevik.exam.ext.setLoginState
import com.brinevik.exam.ui.ForgetPasswordActivity
import com.brinevik.exam.ui.LoginActivity

class LogOutUtils private constructor() {

    companion object {

        fun logOut(flag: Boolean = true, goForget: Boolean = false) {
            // flag defaults to true, so a plain logOut() writes login_timeout as true to the
            // default MMKV; passing false skips this.
            if (flag) MMKV.defaultMMKV().putBoolean(Constants.login_timeout, true)
            setLoginState(false)
            removeToken()
            removeStudentId()
            removeLoginToken()
            // clearUser runs on a single-thread pool, so the screen switch below does not wait for
            // it to finish.
            ThreadPoolHelp.Builder.single().builder().execute {
                UserCase().clearUser()
            }

            ActivityUtils.startActivity(LoginActivity::class.java)
            ActivityUtils.finishOtherActivities(LoginActivity::class.java)
            if (goForget) {
                // Started after LoginActivity, so this screen opens on top of it.
                ActivityUtils.startActivity(ForgetPasswordActivity::class.java)
            }
        }
    }
}
