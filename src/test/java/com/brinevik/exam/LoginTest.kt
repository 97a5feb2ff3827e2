package com.brinevik.exam

import android.view.View
import com.brinevik.exam.ext.getLoginState
import com.brinevik.exam.ext.getToken
import com.brinevik.exam.ui.FaceVerifyActivity
import com.brinevik.exam.ui.FirstBindLoginActivity
import com.brinevik.exam.ui.LoginActivity
import com.brinevik.exam.ui.MainActivity
import kotlinx.android.synthetic.main.activity_login.*
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf

/** The login form, its captcha and the routing by the stored User. */
class LoginTest : ExamTestBase() {

    private fun captcha(login: LoginActivity, old: String? = null): String {
        waitFor("captcha") { login.mViewModel.mImageCodeStatus.value?.showSuccess?.uuid.let { it != null && it != old } }
        return login.mViewModel.mImageCodeStatus.value!!.showSuccess!!.uuid!!
    }

    private fun tap(v: View) {
        v.setTag(R.id.triggerLastTimeKey, null)
        v.performClick()
    }

    private fun login(account: String, reload: Boolean = false): LoginActivity {
        val login = start(LoginActivity::class.java)
        var uuid = captcha(login)
        if (reload) {
            tap(login.ivCode)
            uuid = captcha(login, uuid)
        }
        login.etAccount.setText(account)
        login.etPassWord.setText("123456")
        login.etCode.setText(server.captchaCode(uuid))
        tap(login.sbLogin)
        waitFor("next screen") { shadowOf(login.application).peekNextStartedActivity() != null }
        return login
    }

    // Captcha reload, login with the latest captcha, Main with the session stored, account remembered.
    @Test
    fun loginLandsOnMain() {
        val login = login("gk2024001", reload = true)
        assertNotNull(login.ivCode.drawable)
        assertEquals("登录成功", toast())
        next(login, MainActivity::class.java)
        assertTrue(login.isFinishing)
        assertTrue(getLoginState())
        assertTrue(getToken().isNotEmpty())
        assertEquals("gk2024001", start(LoginActivity::class.java).etAccount.text.toString())
    }

    // Each empty field gives its toast, in order, and sends nothing.
    @Test
    fun emptyFieldsToastAndSendNothing() {
        val login = start(LoginActivity::class.java)
        val uuid = captcha(login)
        tap(login.sbLogin)
        assertEquals("请输入手机号", toast())
        login.etAccount.setText("gk2024001")
        tap(login.sbLogin)
        assertEquals("请输入密码", toast())
        login.etPassWord.setText("123456")
        tap(login.sbLogin)
        assertEquals("请输入验证码", toast())
        login.etCode.setText(server.captchaCode(uuid)) // a captcha answers once: still there if nothing was sent
        tap(login.sbLogin)
        waitFor("main") { login.isFinishing }
    }

    // A first-login account goes to the bind screen, a face-check account to face verification, neither signed in.
    @Test
    fun routesByStoredUser() {
        next(login("gk2024002"), FirstBindLoginActivity::class.java)
        assertFalse(getLoginState())
        next(login("gk2024003"), FaceVerifyActivity::class.java)
        assertFalse(getLoginState())
    }
}
