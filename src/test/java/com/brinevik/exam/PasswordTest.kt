package com.brinevik.exam

import android.app.Activity
import android.view.View
import android.widget.TextView
import com.brinevik.exam.ext.getLoginState
import com.brinevik.exam.ext.setLoginState
import com.brinevik.exam.ui.FirstBindLoginActivity
import com.brinevik.exam.ui.ForgetPasswordActivity
import com.brinevik.exam.ui.LoginActivity
import com.brinevik.exam.ui.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf

/** Jobs 3 and 4: the first-login bind and the forgotten password, both with an SMS code. */
class PasswordTest : ExamTestBase() {

    private fun Activity.tap(id: Int) = findViewById<View>(id).run { setTag(R.id.triggerLastTimeKey, null); performClick() }

    private fun Activity.type(vararg fields: Pair<Int, String>) = fields.forEach { (id, text) -> findViewById<TextView>(id).text = text }

    /** Asks for the SMS code and fills the form with it. */
    private fun Activity.fillWithSms(phone: String, password: String = "Abc12345") {
        type(R.id.etPhone to phone)
        tap(R.id.stvCode)
        waitFor("sms") { server.smsCode(phone) != null && findViewById<TextView>(R.id.stvCode).text.endsWith("秒后重新获取") }
        assertEquals("发送短信成功，请注意查收", toast())
        type(R.id.etPassWord to password, R.id.etPassWordAgain to password, R.id.etCode to server.smsCode(phone))
    }

    // A first-login account sets its password and phone, then lands on Main signed in.
    @Test
    fun firstLoginBindsPhoneAndPassword() {
        signIn("gk2024002")
        setLoginState(false) // as Login leaves a first-login account
        val bind = start(FirstBindLoginActivity::class.java)
        bind.fillWithSms("13900000002")
        bind.tap(R.id.sbBind)
        waitFor("main") { shadowOf(bind.application).peekNextStartedActivity() != null }
        next(bind, MainActivity::class.java)
        val student = server.student("gk2024002")
        assertEquals(0, student["state"].asInt)
        assertEquals("13900000002", student["phone"].asString)
        assertNotNull(student["password"])
        assertTrue(getLoginState())
    }

    // From Login, an SMS code to the bound phone resets the password and returns to Login.
    @Test
    fun forgottenPasswordIsReset() {
        val login = start(LoginActivity::class.java)
        login.tap(R.id.tvForget)
        val forget = next(login, ForgetPasswordActivity::class.java)
        forget.fillWithSms("13800000001")
        forget.tap(R.id.sbModify)
        waitFor("reset") { forget.isFinishing }
        assertEquals("重置密码成功", toast())
        assertNotNull(server.student("gk2024001")["password"])
    }

    // Jobs 3/4 error paths: mismatched passwords send nothing; a wrong code shows the server's refusal and stays.
    @Test
    fun mismatchAndWrongCodeAreRefused() {
        val forget = start(ForgetPasswordActivity::class.java)
        forget.fillWithSms("13800000001")
        forget.type(R.id.etPassWordAgain to "other")
        forget.tap(R.id.sbModify)
        assertEquals("二次输入密码不一致", toast())
        forget.type(R.id.etPassWordAgain to "Abc12345", R.id.etCode to "x" + server.smsCode("13800000001"))
        forget.tap(R.id.sbModify)
        waitFor("refusal") { toast() == "验证码错误或已失效" }
        assertFalse(forget.isFinishing)
        assertNull(server.student("gk2024001")["password"])
    }
}
